/*
 * Lets the upgrade dialog colour a plain ProgressBar or a VProgressBar through one interface and
 * reach the underlying bar.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.widget.ProgressBar;

import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public interface ProgressColorTarget {

    void applyProgressColor(VivoUpgradeActivityDialog dialog, int progressColor);

    void setFollowSystemColor(boolean followSystemColor);

    ProgressBar getProgressBar();
}
