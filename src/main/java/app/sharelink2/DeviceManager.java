/*
 * Keeps a process-wide registry of nearby share devices and supplies this device's own identity.
 * That identity is a persistent 16-character id, optionally prefixed by four characters of the
 * account open id, plus a display name. The name is built from the account nickname, the cached
 * nickname or the Bluetooth name, combined with the model name under a UTF-8 byte limit.
 * Discovered devices live in a concurrent map keyed by device id; removeIdleDevices spares the web
 * device and any device TransmitController has a task for. Building the name may block on an
 * account query, so refreshDeviceName runs it on the app executor and caches the result for
 * getDeviceName.
 */
package app.sharelink2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.AppLog;

import lanlera.VivoShareManager;

import com.bbk.account.base.AccountSDKRspCode;
import com.bbk.account.base.BBKAccountManager;
import com.bbk.account.base.OnUserInfoReceiveistener;
import com.vivo.share.App;
import com.vivo.share.R;
import com.vivo.share.device.ShareDevice;
import com.vivo.share.utils.AccountUtils;
import com.vivo.share.utils.AvatarUtils;
import com.vivo.share.utils.ContextUtils;
import com.vivo.share.utils.DeviceUtils;
import com.vivo.share.utils.PhoneUtils;
import com.vivo.share.utils.SharedPrefUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DeviceManager {
    private static final String TAG = "DeviceManager";

    /**
     * Id of the device that removeIdleDevices always keeps; clearDevices resets it to null.
     */
    private String webDeviceId = null;
    /**
     * Discovered devices keyed by ShareDevice.getDeviceId(); adding a device whose id is already
     * present replaces the earlier entry.
     */
    private final ConcurrentHashMap<String, ShareDevice> devices = new ConcurrentHashMap<>();

    /**
     * 融合后名字的缓存
     */
    private String deviceName = null;

    // 用户的 openId
    private String openId = null;
    // 获取时间
    private long openIdFetchTime = 0L;

    /**
     * Private, so the only instance is the one created by InstanceHolder.
     */
    private DeviceManager() {
    }

    /**
     *  生成指定长度的 ASCII 字符随机串
     *
     * @param length 目标长度
     * @return 随机串
     */
    private static String randomString(int length) {
        // Seeded from a UUID so each call starts from a fresh seed; each character is drawn
        // uniformly from the set below, so randomString(16) yields 16 printable ASCII characters
        // with no spaces.
        final Random random = new Random(UUID.randomUUID().getMostSignificantBits());
        String data = "`-=~!@#$%^&*()_+,./;'[]\\<>?:\"{}|abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        char[] chars = data.toCharArray();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     *  获取账号 ID（1 秒内重复访问时直接返回缓存）
     *
     * @return 账号 ID
     */
    private String getCachedOpenId() {
        // 获取为空时不更新时间，下次访问时重新获取
        if (System.currentTimeMillis() - openIdFetchTime > 1000L) {
            openId = fetchOpenId();
            if (!TextUtils.isEmpty(openId)) {
                openIdFetchTime = System.currentTimeMillis();
            }
        }

        return openId;
    }

    /**
     * Returns the account nickname, or null when no account is signed in, the query fails or no
     * answer arrives within two seconds. On success it also stores a changed nickname under the
     * account name, which buildDeviceName later reads as a fallback, and saves the small avatar.
     * The calling thread blocks while waiting.
     */
    private String fetchNickname() {
        // 如果没有登录，直接返回 null
        if (TextUtils.isEmpty(AccountUtils.getAccountName(App.getInstance()))) {
            AppLog.info(TAG, "no account, no need to get nickname.");

            // 去掉头像缓存
            if (!TextUtils.isEmpty(SharedPrefUtils.getAvatarPath(App.getInstance(), "key_my_avatar_uri"))) {
                SharedPrefUtils.removeAvatar(App.getInstance(), "key_my_avatar_uri");
            }

            return null;
        }

        // One-element array so the anonymous callback can write the value this method returns
        // after the wait.
        final String[] nickname = new String[]{null};
        final CountDownLatch latch = new CountDownLatch(1);
        BBKAccountManager.getInstance(App.getInstance()).getUserInfo("101", new OnUserInfoReceiveistener() {
            @Override
            public void userInfoReceive(AccountSDKRspCode accountSDKRspCode, Bundle bundle) {
                AppLog.info(TAG, "userInfoReceive accountSDKRspCode.getCode = " + accountSDKRspCode.getCode());
                if (accountSDKRspCode.isSuccess()) {
                    if (bundle != null) {
                        nickname[0] = bundle.getString("nickname");

                        // 同步昵称变化
                        String account = AccountUtils.getAccountName(App.getInstance());
                        String oldNickname = SharedPrefUtils.getAccountValue(App.getInstance(), account);
                        if (!TextUtils.equals(nickname[0], oldNickname)) {
                            SharedPrefUtils.saveAccountValue(App.getInstance(), account, nickname[0]);
                            AppLog.debug(TAG, "update saved account nickname");
                        }

                        // 更新头像
                        AvatarUtils.saveMyAvatarUri(bundle.getString("smallAvatar"));
                    }
                }
                // Counted down on failure too, so a failed query releases the waiting thread at
                // once instead of running into the timeout.
                latch.countDown();
            }
        });
        boolean waitRst = false;
        try {
            // Becomes false when two seconds pass without a callback; the method then returns
            // whatever nickname[0] holds, normally null.
            waitRst = latch.await(2000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            AppLog.error(TAG, "wait exception", e);
        }
        AppLog.info(TAG, "nickname = " + nickname[0] + ", waitRst = " + waitRst);
        return nickname[0];
    }

    /**
     * Returns four characters of the open id, and only while the account is authorized; otherwise
     * returns null.
     */
    private String fetchOpenId() {
        if (SharedPrefUtils.isAuthorized(App.getInstance())) {
            String id = BBKAccountManager.getInstance(App.getInstance()).getOpenid();
            if (!TextUtils.isEmpty(id)) {
                try {
                    // Takes the four characters before the last one: for "abcdefgh" this is
                    // substring(3, 7), giving "defg". An id shorter than five characters makes the
                    // start index negative; the exception is caught and null is returned.
                    return id.substring(id.length() - 5, id.length() - 1);
                } catch (Throwable t) {
                    AppLog.error(TAG, "getAccountOpenId error.");
                }
            }
        }
        return null;
    }

    public static DeviceManager getInstance() {
        return DeviceManager.InstanceHolder.instance;
    }

    /**
     * Maps null to an empty array, so the byte-length checks in buildDeviceName count it as zero
     * bytes.
     */
    public static byte[] toUtf8Bytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        return text.getBytes(Charset.forName("UTF-8"));
    }

    public void addDevice(ShareDevice device) {
        if (device != null) {
            devices.put(device.getDeviceId(), device);
        }
    }

    /**
     * Uses the cached name when present; otherwise builds it on the calling thread, which may
     * block up to two seconds on the account query.
     */
    public String getDeviceName() {
        if (TextUtils.isEmpty(deviceName)) return buildDeviceName();
        return deviceName;
    }

    public ShareDevice getDevice(String deviceId) {
        if (deviceId != null) {
            return devices.get(deviceId);
        }
        return null;
    }

    /**
     * Returns the live map rather than a copy, so callers see and can change the registry
     * directly.
     */
    public Map<String, ShareDevice> getDevices() {
        return devices;
    }

    /**
     *  生成设备唯一标识
     *
     * @return 唯一标识
     */
    public synchronized String getUniqueId() {
        // id 在存储中
        String id = SharedPrefUtils.getUniqueId(App.getInstance());
        // Any stored value that is empty or not exactly 16 characters is replaced by a new random
        // id and persisted, so later calls reuse it. The synchronized method keeps two concurrent
        // first calls from saving different ids.
        if (TextUtils.isEmpty(id) || id.length() != 16) {
            id = randomString(16);
            SharedPrefUtils.setUniqueId(App.getInstance(), id);
        }

        // 如果登录过账号，融合 openId
        String openId = getCachedOpenId();
        if (!TextUtils.isEmpty(openId)) {
            // Replaces the first four characters with the open id and keeps the length at 16:
            // stored "ABCDEFGHIJKLMNOP" with open id "defg" gives "defgEFGHIJKLMNOP".
            // isSameAccount compares exactly these four characters.
            String uniqueId = openId + id.substring(4);
            AppLog.debug(TAG, "UniqueIdWithOpenId: " + uniqueId);
            return uniqueId;
        }

        AppLog.debug(TAG, "UniqueId: " + id);

        return id;
    }

    /**
     * Picks a base name in order of preference, then fits it together with the model name into a
     * byte limit. The result is cached in deviceName, except when the package-info value is
     * returned first.
     */
    public String buildDeviceName() {
        // A non-empty package-info value wins outright and is returned without being cached, so
        // every later call rebuilds.
        if (!TextUtils.isEmpty(VivoShareManager.getInstance().getPackageInfo())) {
            return VivoShareManager.getInstance().getPackageInfo();
        }

        String name = null;
        // 如果登录了账号，融合账号名称
        if (SharedPrefUtils.isAuthorized(App.getInstance())) {
            String nickname = fetchNickname();

            // 没有，获取缓存的名字
            if (TextUtils.isEmpty(nickname)) {
                nickname = SharedPrefUtils.getAccountValue(App.getInstance(), AccountUtils.getAccountName(App.getInstance()));
            }

            // 没有，获取蓝牙的名字
            if (TextUtils.isEmpty(nickname)) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    name = bluetoothAdapter.getName();
                }
                if (name != null) name = name.trim();
            } else {
                name = PhoneUtils.maskContact(nickname);
            }
        }

        // 没有融合的名字
        if (TextUtils.isEmpty(name)) {
            // Without a nickname or Bluetooth name, the model name alone is used and cached.
            name = PhoneUtils.getDeviceName();
            deviceName = name;
            AppLog.info(TAG, "account or bluetooth name is empty, no need to combine, name = " + name);
            return name;
        }

        // 名字的 UTF-8 字节数上限
        int limit = 22;
        // Tablets, or a ready VivoShareManager, get 17 bytes instead of 22. Common CJK characters
        // take three UTF-8 bytes, so 22 bytes fit seven of them.
        if (DeviceUtils.isTablet() || VivoShareManager.getInstance().isReady()) {
            limit = 17;
        }

        String phoneName = PhoneUtils.getDeviceName();
        // Combines only when a model name exists and the base name either lacks it or is itself
        // over the limit. A short name that already contains the model name is kept as it is.
        if (!TextUtils.isEmpty(phoneName) && (!name.contains(phoneName) || toUtf8Bytes(name).length > limit)) {
            Context context = ContextUtils.wrap(App.getInstance());
            String finalName = context.getString(R.string.nickname_device_name_format, name, phoneName);
            byte[] bytes = toUtf8Bytes(finalName);
            // When the combined text is too long, a specific five-character prefix is first
            // dropped from the model name, before the nickname is shortened.
            if (bytes.length > limit && phoneName.startsWith("acme ")) {
                phoneName = phoneName.substring(5);
                finalName = context.getString(R.string.nickname_device_name_format, name, phoneName);
                bytes = toUtf8Bytes(finalName);
            }

            // 超长时逐字截短昵称，并加上省略号
            while (bytes.length > limit && name.length() > 1) {
                name = name.substring(0, name.length() - 1);
                finalName = context.getString(R.string.nickname_device_name_format, name + "…", phoneName);
                bytes = toUtf8Bytes(finalName);
            }

            // 添加机型信息；仍然超长时只使用机型名
            if (bytes.length <= limit) {
                phoneName = finalName;
            }

            deviceName = phoneName;
            AppLog.info(TAG, "final name = " + phoneName);
            return phoneName;
        }

        deviceName = name;
        AppLog.info(TAG, "device name is empty, or name already contains device name, no need to combine, name = " + name);
        return name;
    }

    public String getWebDeviceId() {
        AppLog.debug(TAG, "getWebDeviceId: " + webDeviceId);
        return webDeviceId;
    }

    /** 缓存为空时在后台生成设备名 */
    public void refreshDeviceName() {
        // Does nothing when a name is cached; otherwise buildDeviceName runs on the app executor
        // and fills the cache for later getDeviceName calls.
        if (!TextUtils.isEmpty(deviceName)) return;

        App.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                buildDeviceName();
            }
        });

    }

    /**
     * True when the first four characters of our unique id match those of deviceId, which is the
     * position getUniqueId fills with the open id. Any exception, such as a null id or one shorter
     * than four characters, yields false.
     */
    public boolean isSameAccount(String deviceId) {
        try {
            String ourId = getUniqueId();
            return ourId.substring(0, 4).equals(deviceId.substring(0, 4));
        } catch (Throwable t) {
            AppLog.error(TAG, "isSameAccount error");
            return false;
        }
    }

    public void removeAllDevices() {
        AppLog.debug(TAG, "Remove all devices: before: " + devices.size());
        // Iterates over a copy of the keys, so the removals inside the loop work on a fixed set.
        List<String> deviceIds = new ArrayList<>(devices.keySet());
        for (String deviceId : deviceIds) {
            removeDevice(deviceId);
        }
    }

    @Nullable
    public ShareDevice removeDevice(String deviceId) {
        if (deviceId != null) {
            return devices.remove(deviceId);
        }

        return null;
    }

    public void removeIdleDevices() {
        AppLog.debug(TAG, "Remove idle devices: before: " + devices.size());
        List<String> deviceIds = new ArrayList<>(devices.keySet());
        for (String deviceId : deviceIds) {
            // The web device and any device with a task in TransmitController stay registered.
            if (deviceId.equals(webDeviceId) || TransmitController.getInstance().hasTask(deviceId)) {
                AppLog.debug(TAG, deviceId + " in queue, keep it.");
                continue;
            }
            removeDevice(deviceId);
        }
        AppLog.debug(TAG, "Remove idle devices: after: " + devices.size());
    }

    public void clearDevices() {
        // Clears the web id and the map together while holding the map's monitor.
        synchronized (devices) {
            setWebDeviceId(null);
            devices.clear();
        }
    }

    public void setWebDeviceId(String webDeviceId) {
        this.webDeviceId = webDeviceId;
        AppLog.debug(TAG, "setWebDeviceId: " + this.webDeviceId);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final DeviceManager instance = new DeviceManager();
    }
}
