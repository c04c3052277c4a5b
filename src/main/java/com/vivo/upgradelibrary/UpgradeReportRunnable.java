/*
 * Runs once to detect that the app's installed version code has risen since it was last recorded,
 * and reports an SDK-driven upgrade as successful. It reads the stored level, origin level, last
 * recorded code and target code from the shared preferences holder, and compares them with the
 * code from the app package holder. When the installed code is higher, it reports success only if
 * the installed code matches the target. In either case it then saves the new code so the same
 * rise is not handled twice.
 */
package com.vivo.upgradelibrary;

import android.content.SharedPreferences;

import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageInfo;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceHolder;
import com.vivo.upgradelibrary.common.sharedpreference.SharedPreferenceManager;

public final class UpgradeReportRunnable implements Runnable {
    public final UpgrageModleHelper helper;

    public UpgradeReportRunnable(UpgrageModleHelper helper){
        this.helper = helper;
    }

    @Override
    public final void run(){
        SharedPreferenceManager manager = SharedPreferenceHolder.manager;
        // Each value falls back to a default when preferences are missing: level 1, codes -1.
        int upgradeLevel = manager.preferences == null ? 1 : manager.preferences.getInt("vivo_upgrade_level", 1);
        int originUpgradeLevel = manager.preferences != null ? manager.preferences.getInt("vivo_upgrade_origin_level", 1) : 1;
        int localCode_origin = manager.preferences == null ? -1 : manager.preferences.getInt("vivo_upgrade_pref_version_code", -1);
        AppPackageInfo packageInfo = AppPackageHolder.appPackageInfo;
        // The package's version code is narrowed to int to compare with the stored int codes.
        int newCode_origin = (int) packageInfo.getVersionCode();
        int targetCode_origin = manager.preferences == null ? -1 : manager.preferences.getInt("vivo_upgrade_new_version_code", -1);
        UpgradeLog.logInfo("UpgrageModleHelper", "old version: " + localCode_origin + " , new version: " + newCode_origin + " target version: " + targetCode_origin);
        // A stored code of -1 means none was recorded, so nothing is reported or written; e.g.
        // stored 100 with installed 101 passes, stored 101 with installed 101 does not.
        if ((-1 != localCode_origin) && (localCode_origin < newCode_origin)) {
            UpgradeLog.logInfo("UpgrageModleHelper", "do report : ORIGIN_CODE_UPDATE_SUCCESS");
            // Preferences cannot be null here, because a null store makes the stored code -1 and
            // the check above fails.
            SharedPreferences.Editor editor = manager.preferences.edit();
            // Only an install that reached the requested target counts as an SDK upgrade; e.g.
            // target 101 with installed 101 reports, but target 102 with installed 101 only
            // updates the stored code.
            if (newCode_origin == targetCode_origin) {
                UpgradeLog.logInfo("UpgrageModleHelper", "upgrade success from sdk");
                long savedRequestTime = manager.preferences != null ? manager.preferences.getLong("vivo_upgrade_setup_time", -1L) : -1L;
                ModuleBridgeHolder.manager.getReporter().reportUpgradeSuccess(packageInfo.getPackageName(), upgradeLevel, originUpgradeLevel, Integer.toString(targetCode_origin), manager.preferences == null ? "" : manager.preferences.getString("vivo_upgrade_setup_way", ""), String.valueOf(savedRequestTime));
                // The saved setup time is dropped after a report, so a later upgrade does not
                // reuse it.
                editor.remove("vivo_upgrade_setup_time");
            }
            editor.putInt("vivo_upgrade_pref_version_code", newCode_origin);
            // commit() writes synchronously, so the new code is saved before the method returns.
            editor.commit();
            UpgradeLog.logInfo("UpgrageModleHelper", "old version: " + localCode_origin + " new version: " + newCode_origin + " update success ");
            return;
        }
        UpgradeLog.logInfo("UpgrageModleHelper", "do not report : ORIGIN_CODE_UPDATE_SUCCESS");
    }
}
