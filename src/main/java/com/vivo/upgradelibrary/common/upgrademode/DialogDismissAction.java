package com.vivo.upgradelibrary.common.upgrademode;

import android.widget.CompoundButton;

/**
 * The dialog's "don't remind me" checkbox (DialogConfig.handlers, key 7): the choice is kept
 * until the negative button applies it.
 */
public final class DialogDismissAction implements CompoundButton.OnCheckedChangeListener {
    public final UpgradeDialogHelper helper;

    public DialogDismissAction(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        helper.dontRemind = isChecked;
    }
}
