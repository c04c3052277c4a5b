package com.vivo.upgradelibrary.common.upgrademode;

/**
 * The positive button of whichever dialog the helper shows.
 */
public final class DialogPositiveAction implements Runnable {
    public final UpgradeDialogHelper helper;

    public DialogPositiveAction(UpgradeDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.onPositive();
    }
}
