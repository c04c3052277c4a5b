package com.torviria.widget.components.switches;

import android.view.View;

/**
 * Told when a switch's checked state changes, with the switch view.
 */
public interface OnCheckedChangedListener {
    void onCheckChanged(View button, boolean isChecked);
}
