package com.vivo.upgradelibrary.common.utils;

import com.torviria.core.utils.BlurUtils;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.vivostyledialog.common.VersionUtil;

/**
 * What the library asks about the phone's OS (the vivo ROM version is VersionUtil.getRomVersion).
 */
public abstract class DeviceInfoUtils {
    /**
     * Runs on a vivo ROM (it names its OS version).
     */
    public static boolean isVivoRom() {
        return VersionUtil.getRomVersion() > 0;
    }

    /**
     * vivo OS 2.0 or later.
     */
    public static boolean isOs2() {
        return VersionUtil.getRomVersion() >= 2.0F;
    }

    /**
     * Battery saving is read from PowerManager, except on a vivo ROM, which keeps it in its
     * power_save_type setting.
     */
    public static boolean isPowerManagerSupported() {
        return !isVivoRom();
    }

    /**
     * Whether the library runs on the vivo ROM, read once.
     */
    public static final boolean isRom = isVivoRom();

    /**
     * vivo OS 1.1 or later.
     */
    public static boolean isOs11() {
        return VersionUtil.getRomVersion() >= 1.1F;
    }

    /**
     * The newer ROM dialog style (OS 3.0 on).
     */
    public static boolean isModernStyle() {
        return VersionUtil.getRomVersion() >= 3.0F;
    }

    /**
     * A tablet (the phone framework's device type).
     */
    public static boolean isPadMode() {
        return "tablet".equalsIgnoreCase(SystemUtils.getDeviceType());
    }

    /**
     * A foldable phone (the phone framework's device type).
     */
    public static boolean isFoldable() {
        return "foldable".equalsIgnoreCase(SystemUtils.getDeviceType());
    }

    /**
     * Tablets and foldables get the larger progress text.
     */
    public static boolean isLargeScreen() {
        return isPadMode() || isFoldable();
    }

    /**
     * An overseas build.
     */
    public static boolean isOversea() {
        return CommonUtils.isOversea;
    }

    /**
     * The overseas ROM's own OS ("vos").
     */
    public static boolean isVosStyle() {
        return "vos".equalsIgnoreCase(SystemUtils.getOsName());
    }

    /**
     * The gaming brand's ROM ("Monster UI").
     */
    public static boolean isMonsterUi() {
        return SystemUtils.getOsName().toLowerCase(java.util.Locale.ROOT).startsWith("monster");
    }

    /**
     * The ROM's own widget style, where the UI SDK is loaded on a vivo ROM.
     */
    public static boolean isMinelinStyle() {
        return isVivoRom() && ExtendUtils.isSdkLoaded();
    }

    /**
     * The ROM offers a system colour palette (OS 3.0 on).
     */
    public static boolean isSystemColorSupported() {
        return VersionUtil.getRomVersion() >= 3.0F;
    }

    /**
     * Android 12's dynamic colours, away from the vivo ROM.
     */
    public static boolean isMaterialYouSystem() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && !isVivoRom();
    }

    /**
     * Dialog.setCancelable behaves on every ROM but the vivo ones before OS 1.1.
     */
    public static boolean isSetCancelableSupported() {
        return !isVivoRom() || isOs11();
    }

    /**
     * The vos dialog draws its own background, so the content's is dropped.
     */
    public static boolean useTransparentBackground() {
        return isVosStyle();
    }

    /**
     * The vivo ROM's variable system font (OS 2.0 on).
     */
    public static boolean supportsVivoTypeface() {
        return isOs2();
    }

    /**
     * The ROM has the new dialog style (OS 3.0 on, as isModernStyle): the upgrade dialog is the UI
     * library's (CompatDialog2).
     */
    public static boolean isNewDialogStyleSupported() {
        return isModernStyle();
    }

    /**
     * The app's UI SDK is on (isMinelinStyle), which turns the new dialog style on for older vivo
     * ROMs too.
     */
    public static boolean isNewDialogStyleEnabled() {
        return isMinelinStyle();
    }

    /**
     * The overseas ROM's own OS from vos 5.0 on, whose dialogs take the vos 5.0 theme.
     */
    public static boolean useVos50Style() {
        return isVosStyle() && VersionUtil.getRomVersion() >= 5.0F;
    }

    /**
     * The UI library can blur behind the dialog card (the phone's compositor draws it).
     */
    public static boolean isBlurSupported() {
        return BlurUtils.isSupportBlur(ModuleBridgeHolder.manager.getContext());
    }
}
