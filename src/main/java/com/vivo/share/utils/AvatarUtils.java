/*
 * Keeps avatar images on local storage and ties them to device ids. The images live in an "avatar"
 * folder under the app's files directory, with each device id's uri recorded in shared
 * preferences. A per-file reference count lets several device records share one image file.
 * downloadAvatarAsync skips an unchanged uri and hands the work to the app executor.
 * downloadAvatar then reuses an existing file or streams the uri to disk, replaces the device's
 * old record through deleteAvatar and raises the count. deleteAvatar drops a record, lowers the
 * count and removes the file once no reference remains. The own-account avatar uri is stored
 * separately under "key_my_avatar_uri", and device record changes post an AvatarChangeEvent on the
 * default EventBus.
 */
package com.vivo.share.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bbk.account.base.AccountSDKRspCode;
import com.bbk.account.base.BBKAccountManager;
import com.bbk.account.base.OnUserInfoReceiveistener;
import com.bbk.account.base.listener.IAccountIdentifierCallback;
import com.vivo.identifier.IdentifierManager;
import com.vivo.share.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import de.greenrobot.event.EventBus;
import app.log.AppLog;

public class AvatarUtils {

    /**
     * Writes the uri only when it is non-empty and differs from the stored one, so an unchanged
     * value causes no preference write; empty input and duplicates only log.
     */
    public static void saveMyAvatarUri(String avatarUri) {
        AppLog.debug("AvatarUtils", "saveMyAvatarUri avatarUri = " + avatarUri);
        if (!TextUtils.isEmpty(avatarUri)) {
            String oldUri = SharedPrefUtils.getAvatarPath(App.getInstance(), "key_my_avatar_uri");
            if (!TextUtils.equals(avatarUri, oldUri)) {
                SharedPrefUtils.saveAvatar(App.getInstance(), "key_my_avatar_uri", avatarUri);
            } else {
                AppLog.info("AvatarUtils", "saveMyAvatarUri device avatar already saved");
            }
        } else {
            AppLog.info("AvatarUtils", "saveMyAvatarUri device avatar already saved");
        }
    }

    /**
     * Keeps the own-account record in step with login. With no account name, any stored record is
     * cleared. With an account and an existing record, it does nothing. With an account and no
     * record, it asks the account SDK for user info on the app executor and stores the returned
     * "smallAvatar" value.
     */
    public static void checkAndSaveAvatarUri() {
        String accountName = AccountUtils.getAccountName(App.getInstance());
        if (TextUtils.isEmpty(accountName)) {
            AppLog.info("AvatarUtils", "checkAndSaveAvatarUri no account.");
            boolean hasRecord = !TextUtils.isEmpty(SharedPrefUtils.getAvatarPath(App.getInstance(), "key_my_avatar_uri"));
            if (hasRecord) {
                SharedPrefUtils.removeAvatar(App.getInstance(), "key_my_avatar_uri");
            }
            return;
        }
        boolean hasRecord = !TextUtils.isEmpty(SharedPrefUtils.getAvatarPath(App.getInstance(), "key_my_avatar_uri"));
        if (hasRecord) {
            AppLog.info("AvatarUtils", "checkAndSaveAvatarUri device avatar already saved");
            return;
        }
        App.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The answer arrives through the listener; a failure code or a null bundle stores
                // nothing, so the record stays empty and the next call asks again.
                BBKAccountManager.getInstance(App.getInstance()).getUserInfo("101", new OnUserInfoReceiveistener() {
                    @Override
                    public void userInfoReceive(AccountSDKRspCode accountSDKRspCode, Bundle bundle) {
                        AppLog.info("AvatarUtils", "get info code = " + accountSDKRspCode.getCode());
                        if (accountSDKRspCode.isSuccess()) {
                            if (bundle != null) {
                                String avatarUri = bundle.getString("smallAvatar");
                                AppLog.debug("AvatarUtils", "avatarUri = " + avatarUri);
                                SharedPrefUtils.saveAvatar(App.getInstance(), "key_my_avatar_uri", avatarUri);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Releases the record for deviceId and one reference to its file, named by the last path
     * segment of the saved uri. The file is deleted only when the remaining count drops below 1
     * and the name resolves directly inside the avatar folder. When the device has no record,
     * nothing happens and no event is posted.
     */
    public static void deleteAvatar(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        String savedUri = SharedPrefUtils.getAvatarPath(App.getInstance(), deviceId);
        AppLog.debug("AvatarUtils", "deleteAvatar deviceId = " + deviceId + ", savedAvatarUri = " + savedUri);
        if (!TextUtils.isEmpty(savedUri)) {
            SharedPrefUtils.removeAvatar(App.getInstance(), deviceId);
            String fileName = getFileName(savedUri);
            // Example: two devices saved with uris ending in "a.png" give a count of 2; deleting
            // one leaves 1 and keeps the file, deleting the other leaves 0 and removes it.
            int remainCount = SharedPrefUtils.decrementFileRefCount(App.getInstance(), fileName);
            AppLog.debug("AvatarUtils", "deleteAvatar remainCount = " + remainCount);
            if (remainCount < 1) {
                File avatarDir = new File(App.getInstance().getFilesDir().getAbsolutePath() + File.separator
                        + "avatar");
                File file = new File(App.getInstance().getFilesDir().getAbsolutePath() + File.separator
                        + "avatar" + File.separator + fileName);
                // Canonical resolution keeps deletion to files directly in the avatar folder; a
                // segment such as ".." resolves elsewhere and is skipped.
                if (isDirectChild(avatarDir, file) && file.exists()) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        AppLog.error("AvatarUtils", "delete file error", e);
                    }
                }
            }
            EventBus.getDefault().post(new AvatarChangeEvent());
        }
    }

    /**
     * Returns early when the stored uri equals the new one (TextUtils.equals also treats two nulls
     * as equal), so repeated announcements of the same avatar cost no thread or network work.
     */
    public static void downloadAvatarAsync(final String deviceId, final String uri) {
        String savedUri = SharedPrefUtils.getAvatarPath(App.getInstance(), deviceId);
        if (TextUtils.equals(uri, savedUri)) {
            AppLog.info("AvatarUtils", "downloadAndSaveAvatarInSubThread avatar already exists");
            return;
        }
        App.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                downloadAvatar(deviceId, uri);
            }
        });
    }

    /**
     * Runs synchronously and opens an HTTP connection, so it belongs off the main thread, as
     * downloadAvatarAsync does. Every exception is caught and logged, so a caller gets no failure
     * signal and the previous record stays in place.
     */
    public static void downloadAvatar(final String deviceId, final String uri) {
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(deviceId)) {
            AppLog.warn("AvatarUtils", "uri or deviceId is empty!");
            return;
        }
        try {
            AppLog.info("AvatarUtils", "downloadAvatar starts");
            String fileName = getFileName(uri);
            AppLog.debug("AvatarUtils", "downloadAvatar fileName = " + fileName);
            if (TextUtils.isEmpty(fileName)) {
                AppLog.warn("AvatarUtils", "file name is invalid");
                return;
            }
            String fileDirPath = App.getInstance().getFilesDir().getAbsolutePath() + File.separator + "avatar";
            File outDir = new File(fileDirPath);
            if (!outDir.exists()) {
                // The result of mkdir is not checked; if the folder cannot be made,
                // FileOutputStream throws below and the outer catch logs it.
                outDir.mkdir();
            }
            File outFile = new File(fileDirPath + File.separator + fileName);
            if (!isDirectChild(outDir, outFile)) {
                AppLog.warn("AvatarUtils", "file name is invalid");
                return;
            }
            // An existing file with this name is reused: no download, the previous record is
            // released and the new record takes one more reference.
            if (outFile.exists()) {
                AppLog.info("AvatarUtils", "outFile already exists");
                // Incrementing before deleteAvatar matters when the device already pointed at this
                // same file: the count goes 1 to 2, then back to 1, instead of dropping to 0 and
                // deleting the file being reused.
                SharedPrefUtils.incrementFileRefCount(App.getInstance(), fileName);
                deleteAvatar(deviceId);
                SharedPrefUtils.saveAvatar(App.getInstance(), deviceId, uri);
                EventBus.getDefault().post(new AvatarChangeEvent());
                return;
            }
            URL url = new URL(uri);
            HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
            // A connect failure within 3000 ms throws and is logged by the outer catch with
            // nothing recorded.
            urlConn.setConnectTimeout(3000);
            urlConn.setDoInput(true);
            urlConn.setUseCaches(false);
            // 建立连接
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            // complete turns true only after the whole stream is copied and both streams are
            // closed; the finally block deletes any partial file, so the outFile.exists() shortcut
            // above never reuses a truncated image.
            boolean complete = false;
            try {
                inputStream = urlConn.getInputStream();
                fileOutputStream = new FileOutputStream(outFile);
                int len = 0;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                // Closing explicitly before setting complete makes an error while closing count as
                // a failed download; closeQuietly then closes again, which has no effect on an
                // already closed Closeable.
                inputStream.close();
                fileOutputStream.close();
                complete = true;
            } finally {
                closeQuietly(inputStream);
                closeQuietly(fileOutputStream);
                urlConn.disconnect();
                if (!complete && outFile.exists()) {
                    outFile.delete();
                }
            }
            // The old record is released only after the new file is fully written, so a failed
            // download leaves the previous avatar usable.
            String oldUri = SharedPrefUtils.getAvatarPath(App.getInstance(), deviceId);
            boolean hasRecord = !TextUtils.isEmpty(oldUri);
            if (hasRecord) {
                deleteAvatar(deviceId);
            }
            SharedPrefUtils.saveAvatar(App.getInstance(), deviceId, uri);
            // Taken after deleteAvatar has released the old file, this gives the new file one
            // reference for this device.
            SharedPrefUtils.incrementFileRefCount(App.getInstance(), fileName);
            EventBus.getDefault().post(new AvatarChangeEvent());
            AppLog.info("AvatarUtils", "downloadAvatar finish");
        } catch (Exception e) {
            AppLog.error("AvatarUtils", "downloadAvatar error", e);
        }
    }

    /**
     * Ignores null and logs an IOException instead of throwing, so cleanup in a finally block
     * cannot replace the original exception.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            AppLog.error("AvatarUtils", "close error", e);
        }
    }

    /**
     * Compares canonical paths, so symlinks and "." or ".." segments are resolved before the
     * parent check; an IOException while resolving counts as not a child.
     */
    private static boolean isDirectChild(File dir, File file) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decodes as UTF-8; null yields "" rather than an exception.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            AppLog.warn("AvatarUtils", "Can't convert a null byte[] to string.");
            return "";
        }
        return new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * Drops one char at a time from the end until the UTF-8 encoding fits within length bytes,
     * then copies it into an array of exactly length bytes with zeros after. Example with length
     * 6: "abcdefg" becomes "abcdef"; "你好吗" (9 bytes) becomes "你好" (6 bytes); "ab" becomes 2 bytes
     * plus 4 zero bytes.
     */
    public static byte[] padOrTruncateBytes(String str, int length) {
        byte[] bytes;
        // 确保字符串转换为字节数组后不超过指定长度
        while (true) {
            bytes = str.getBytes(Charset.forName("UTF-8"));
            if (bytes.length <= length) {
                break;
            }
            str = str.substring(0, str.length() - 1);
        }

        byte[] paddedBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            if (i < bytes.length) {
                paddedBytes[i] = bytes[i];
            } else {
                paddedBytes[i] = 0;
            }
        }
        return paddedBytes;
    }

    public static String getTruncatedName(String name) {
        return !TextUtils.isEmpty(name) ? AvatarUtils.bytesToString(AvatarUtils.padOrTruncateBytes(name, 6)) : name;
    }

    /**
     * Returns the text after the last "/". String.split drops trailing empty strings, so a uri of
     * only slashes yields an empty array and the uri itself is returned.
     */
    public static String getFileName(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }
        String[] array = uri.split("/");
        if (array.length < 1) {
            return uri;
        }
        return array[array.length - 1];
    }

    /**
     * Carries no data; posted to signal that a device avatar record changed.
     */
    public static class AvatarChangeEvent {

    }

    /**
     * Initializes the account SDK singleton and registers an identifier callback that reports an
     * empty IMEI and the VAID read from IdentifierManager with the given context.
     */
    public static void initAccountSdk(Context context) {
        BBKAccountManager.getInstance().init(context);
        BBKAccountManager.getInstance().registerIdentifierCallback(new IAccountIdentifierCallback() {
            @Override
            public String getImei() {
                return "";
            }

            @Override
            public String getVaid() {
                return IdentifierManager.getVAID(context);
            }
        });
    }
}
