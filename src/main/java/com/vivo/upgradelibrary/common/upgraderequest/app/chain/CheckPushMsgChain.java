/*
 * Validates a push message before a light upgrade continues, acting only when bit 16 of
 * BridgeConstants.flags is set. The message comes from appinfo.mPushUpdateInfo if present.
 * Otherwise it comes from the name of the first file in the LightUpgradePush folder under the
 * app's files directory. isPushInfoValid checks the type, package name and version code, and on
 * the file path a network rule in the fifth field must also hold. Several file-path outcomes queue
 * a PendingUpdateTask on the ThreadPool executor, and failures are logged, and often reported,
 * before false is returned.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.StringInfoBean;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageInfo;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.PathManagerHolder;
import com.vivo.upgradelibrary.common.modulebridge.PendingUpdateTask;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConstants;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.io.File;

public final class CheckPushMsgChain implements UpgradeChain {
    /**
     * All four fields must be non-empty and title must equal appup_urgent. message must equal the
     * app's package name and buttonText the app's version code as a string, so version code 120
     * needs buttonText exactly 120. A null bean fails the first test.
     */
    public static boolean isPushInfoValid(StringInfoBean infoBean) {
        if (infoBean == null || TextUtils.isEmpty(infoBean.title) || TextUtils.isEmpty(infoBean.message) || TextUtils.isEmpty(infoBean.buttonText) || TextUtils.isEmpty(infoBean.link)) {
            UpgradeLog.logError("CheckPushMsgChain", "push params error!!!");
            return false;
        } else if (!"appup_urgent".equals(infoBean.title)) {
            UpgradeLog.logError("CheckPushMsgChain", "push type error!!!");
            return false;
        } else {
            AppPackageInfo packageInfo = AppPackageHolder.appPackageInfo;
            String pkgVersionCode = String.valueOf(packageInfo.getVersionCode());
            String pkgName = packageInfo.getPackageName();
            if (pkgVersionCode.equals(infoBean.buttonText) && pkgName.equals(infoBean.message)) {
                return true;
            }
            UpgradeLog.logError("CheckPushMsgChain", "push pkg info error!!!");
            return false;
        }
    }

    @Override // com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain
    public final boolean handle(AppUpdateInfo appinfo, UpgradeRequest request) {
        if ((BridgeConstants.flags.intValue() & 16) == 16) {
            StringInfoBean pushUpdateInfo = appinfo.mPushUpdateInfo;
            if (pushUpdateInfo == null) {
                String path = PathManagerHolder.pathManager.context.getFilesDir() + "/Download/upgrade/";
                String strPush = path + "LightUpgradePush/";
                File filePush = new File(strPush);
                String pushStr = null;
                // A missing folder, or a path that is a plain file, ends with a logged error and
                // false.
                if (!filePush.exists() || !filePush.isDirectory()) {
                    pushStr = "push msg file dir not exist!!!";
                } else {
                    // Only files[0] is read; File.list gives no order, so with several files it is
                    // not defined which one is used.
                    String[] files = filePush.list();
                    if (files == null || files.length == 0) {
                        pushStr = "push msg file not exist!!!";
                    } else {
                        // the push message is encoded in the file name, split by '|'
                        String[] msgStr = files[0].split("\\|");
                        // Exactly five parts are needed: title, message, buttonText, link and a
                        // network setting. A name like A|B|C|D|1 splits into five, while four or
                        // six parts end with the logged error.
                        if (msgStr == null || msgStr.length != 5) {
                            pushStr = "push msg file info error!!!" + msgStr.length;
                        }
                        if (pushStr == null) {
                            String title = msgStr[0];
                            String message = msgStr[1];
                            String buttonText = msgStr[2];
                            String link = msgStr[3];
                            String netConfigStr = msgStr[4];
                            StringInfoBean infoBean = new StringInfoBean();
                            infoBean.title = title;
                            infoBean.message = message;
                            infoBean.buttonText = buttonText;
                            infoBean.link = link;
                            AppPackageInfo packageInfo = AppPackageHolder.appPackageInfo;
                            String pkgVersionCode = String.valueOf(packageInfo.getVersionCode());
                            String pkgName = packageInfo.getPackageName();
                            // This test compares link, not buttonText, with the version code. When
                            // link equals the current version code and message the package name,
                            // the task is queued and false returned without validating title or
                            // buttonText.
                            if (pkgVersionCode.equals(link) && pkgName.equals(infoBean.message)) {
                                ThreadPool.getExecutor().execute(new PendingUpdateTask());
                                return false;
                            } else if (isPushInfoValid(infoBean)) {
                                // A fifth field that is not a number falls back to 0, which allows
                                // any network.
                                int netConfig = 0;
                                try {
                                    netConfig = Integer.parseInt(netConfigStr);
                                } catch (Exception e) {
                                }
                                if (netConfig != 0) {
                                    ModuleBridgeManager manager = ModuleBridgeHolder.manager;
                                    int networkType = NetworkUtils2.getNetworkType(manager.getContext());
                                    String netLog = null;
                                    // Network type 1 needs setting 1 and type 0 needs setting 2;
                                    // any other type passes. Example: type 1 with setting 2 logs a
                                    // mismatch, reports it and returns false without queuing the
                                    // task.
                                    if (networkType == 1 && netConfig != 1) {
                                        netLog = "adjustNetConfig netConfig is not wifi";
                                    } else if (networkType == 0 && netConfig != 2) {
                                        netLog = "adjustNetConfig netConfig is not mobile";
                                    }
                                    if (netLog != null) {
                                        UpgradeLog.logError("ExtendUtils", netLog);
                                        manager.getReporter().reportAppEvent("-1", "network not match", "", "", true);
                                        return false;
                                    }
                                } else {
                                    UpgradeLog.logError("ExtendUtils", "adjustNetConfig netConfig is wifi and mobile");
                                }
                                // On success the package event is reported with the parsed bean,
                                // the task is queued and the chain goes on.
                                ModuleBridgeHolder.manager.getReporter().reportPackageEvent(AppPackageHolder.appPackageInfo.getPackageName(), "", infoBean);
                                ThreadPool.getExecutor().execute(new PendingUpdateTask());
                                return true;
                            } else {
                                // An invalid message still queues the task, then reports the
                                // error.
                                ThreadPool.getExecutor().execute(new PendingUpdateTask());
                                ModuleBridgeHolder.manager.getReporter().reportAppEvent("-1", "push info error", "", "", true);
                                return false;
                            }
                        }
                    }
                }
                // Reached only when the folder, file or field-count check has set pushStr.
                UpgradeLog.logError("CheckPushMsgChain", pushStr);
                return false;
            } else if (isPushInfoValid(pushUpdateInfo)) {
                // A valid in-memory message is handed to CommonUtils.handlePushInfo, and the step
                // falls through to true.
                CommonUtils.handlePushInfo(appinfo);
            } else {
                ModuleBridgeHolder.manager.getReporter().reportAppEvent("-1", "push info error", "", "", true);
                return false;
            }
        }
        return true;
    }
}
