package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.ReportTask;
import com.vivo.upgradelibrary.common.bean.StringInfoBean;
import com.vivo.upgradelibrary.common.report.ReportManager;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallStatus;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.HashMap;

/**
 * Fallback that ModuleBridgeManager.getReporter installs when no reporter has been set, so report
 * calls need no null check. Every overload ignores its arguments, so events, synchronous requests
 * and ReportTask submissions passed here are dropped without any record.
 */
public final class NoOpReportListener implements ReportManager {
    @Override
    public void a(AppUpdateInfo appUpdateInfo, String eventId, InstallStatus code) {
    }

    @Override
    public void a(String eventId, int fromPage, int toPage, String exposeType, String exposeItem, String errorCode) {
    }

    @Override
    public void a(String eventId, AppUpdateInfo info) {
    }

    @Override
    public void a(String eventId, AppUpdateInfo info, String errorCode, long loadedSize) {
    }

    @Override
    public void a(String eventId, AppUpdateInfo info, boolean result, String patchMd5, String errorCode, String processCode) {
    }

    @Override
    public void a(String eventId, String action, StringInfoBean report) {
    }

    @Override
    public void a(String eventId, String msg, String iclickType, String isNewUser, String isSameUserTest, String isSilent, HashMap<String, String> params) {
    }

    @Override
    public void a(String eventId, String msg, String iclickType, String isSilent, boolean syncRequest) {
    }

    @Override
    public void a(String eventId, String msg, String iclickType, boolean syncRequest) {
    }

    @Override
    public void b(String eventId, String recordDateBegin, String msg, String packageName, String isSilent, String isSilentOrSystem, HashMap<String, String> params) {
    }

    @Override
    public void a(String eventId, long l) {
    }

    @Override
    public void a(ReportTask task) {
    }

    @Override
    public void c(String eventId, String recordDateBegin, String msg, String isSilent, String isNewUser, String isSameUserTest, HashMap<String, String> params) {
    }
}
