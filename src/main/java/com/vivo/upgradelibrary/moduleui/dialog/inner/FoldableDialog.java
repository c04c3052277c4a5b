package com.vivo.upgradelibrary.moduleui.dialog.inner;

/**
 * The dialog on a foldable phone: the phone dialog, whose width already follows the screen the
 * phone is used with.
 */
public class FoldableDialog extends PhoneDialog {
}
