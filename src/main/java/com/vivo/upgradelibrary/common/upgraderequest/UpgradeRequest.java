package com.vivo.upgradelibrary.common.upgraderequest;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.upgraderequest.app.UpgradeQueryHolder;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * One upgrade query (AppChainManager runs it through its chain of checks).
 */
public interface UpgradeRequest {
    void registerCallBack(UpgradeQueryHolder holder);

    void registerExitCallBack(OnExitApplicationCallback callback);

    OnExitApplicationCallback getExitCallBack();

    void request();

    void cancel();

    boolean isRunning();

    boolean isManual();

    String getCheckWay();

    int getTaskId();

    /**
     * Ends the query with resultCode (1 no package, 3 no network, 5 busy, 6 downloading) and
     * reason; appinfo may be null.
     */
    void callResultToCaller(int resultCode, AppUpdateInfo appinfo, int reason);

    void callResultToCaller(AppUpdateInfo appinfo);
}
