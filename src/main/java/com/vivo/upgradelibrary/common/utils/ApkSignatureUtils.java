/*
 * Validates a downloaded package archive against the installed app. PackageManager reads both the
 * archive and the installed package with signature data. Version codes are taken as long values on
 * Android P and above and from the int field below it, and a private helper compares the two
 * certificate sets. Every failure path, including a thrown exception, ends in false.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.UpgradeLog;

import java.util.Arrays;
import java.util.HashSet;

public abstract class ApkSignatureUtils {
    // Accepts the archive only if it belongs to this app's package, is signed with the installed app's certificates and has a higher version code than the installed one
    public static boolean isApkSafe(Context context, String apkPath) {
        if (context != null) {
            try {
                PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
                if (packageArchiveInfo == null) {
                    UpgradeLog.logDebug("ApkSignatureUtils", "isApkSafe error : localPackageInfo is null !!");
                    return false;
                }
                // getLongVersionCode exists only from API 28, so older releases fall back to the
                // deprecated int versionCode.
                long archiveVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageArchiveInfo.getLongVersionCode()
                        : packageArchiveInfo.versionCode;
                String archivePackageName = packageArchiveInfo.packageName;
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                // These defaults stay if the installed package cannot be read. The signatures then
                // stay null, the match below fails, and the version comparison is never reached.
                long installedVersionCode = -1;
                Signature[] installedSignatures = null;
                if (packageManager != null) {
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                        if (packageInfo != null) {
                            installedVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode()
                                    : packageInfo.versionCode;
                            installedSignatures = packageInfo.signatures;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        UpgradeLog.logErrorWithThrowable("Upgrade.PackageUtils", "Exception:" + e, e);
                    }
                }
                if (TextUtils.isEmpty(packageName)) {
                    return false;
                }
                if (!signaturesMatch(packageArchiveInfo.signatures, installedSignatures)) {
                    UpgradeLog.logDebug("ApkSignatureUtils", "isApkSafe error : signatures do not match !!");
                    return false;
                }
                // The comparison is strict, so an archive with the same version code as the
                // installed app is rejected: 120 against 120 returns false.
                if (packageName.equals(archivePackageName) && archiveVersionCode > installedVersionCode) {
                    return true;
                }
            } catch (Exception e) {
                UpgradeLog.logErrorWithThrowable("ApkSignatureUtils", "isApkSafe", e);
            }
        }
        return false;
    }

    private static boolean signaturesMatch(Signature[] archiveSignatures, Signature[] installedSignatures) {
        if (archiveSignatures == null || installedSignatures == null
                || archiveSignatures.length == 0 || installedSignatures.length == 0) {
            return false;
        }
        // Set comparison ignores order and duplicates, so archive {A,B} matches installed {B,A},
        // but {A} does not match {A,B}. Signature equality compares the encoded certificate bytes.
        return new HashSet<>(Arrays.asList(archiveSignatures)).equals(new HashSet<>(Arrays.asList(installedSignatures)));
    }
}
