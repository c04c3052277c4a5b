package com.torviria.widget.selection;

/**
 * Told when a multi-status check box (all, part, none) moves to another status.
 */
public interface OnCheckedMultiStatusChangeListener {
    void onStatusChanged(VCheckBox checkBox, int status);
}
