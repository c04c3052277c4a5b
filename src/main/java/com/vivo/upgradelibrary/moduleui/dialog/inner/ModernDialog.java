package com.vivo.upgradelibrary.moduleui.dialog.inner;

/**
 * The dialog of the newer ROM styles (DeviceInfoUtils.isModernStyle): the phone dialog, whose
 * themes the ROM's overlay restyles.
 */
public class ModernDialog extends PhoneDialog {
}
