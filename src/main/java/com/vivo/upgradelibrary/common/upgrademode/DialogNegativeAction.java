package com.vivo.upgradelibrary.common.upgrademode;

/**
 * The negative button of whichever dialog the helper shows.
 */
public final class DialogNegativeAction implements Runnable {
    public final UpgradeDialogHelper helper;

    public DialogNegativeAction(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.onNegative();
    }
}
