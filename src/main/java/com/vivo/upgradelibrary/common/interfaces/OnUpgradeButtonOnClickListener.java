package com.vivo.upgradelibrary.common.interfaces;

/**
 * Listener for the update button of the upgrade dialog.
 */
public interface OnUpgradeButtonOnClickListener {
}
