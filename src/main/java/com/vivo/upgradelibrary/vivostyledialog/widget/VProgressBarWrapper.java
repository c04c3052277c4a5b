/*
 * ProgressColorTarget for a VProgressBar. It reads the background colour from the dialog theme and
 * hands it, with the requested progress colour, to the bar's own drawable setup. The follow-system
 * flag is passed on to the bar.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.content.res.TypedArray;
import android.widget.ProgressBar;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public final class VProgressBarWrapper implements ProgressColorTarget {
    public final VProgressBar progressBar;

    public VProgressBarWrapper(VProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void applyProgressColor(VivoUpgradeActivityDialog dialog, int progressColor) {
        // Reads the download progress background attribute from the dialog theme.
        TypedArray a = dialog.getTheme().obtainStyledAttributes(R.styleable.upgrade_color);
        // Falls back to the vivo_upgrade_white colour resource when the theme does not set the
        // attribute.
        int bgColor = a.getColor(R.styleable.upgrade_color_vivo_upgrade_os20_download_progress_bg_color, dialog.getResources().getColor(R.color.vivo_upgrade_white));
        // The TypedArray is recycled right after its only read, before the colours are used.
        a.recycle();
        // Passes the theme background, opaque white and the requested progress colour to
        // VProgressBar.
        progressBar.setProgressDrawableAlternative(bgColor, 0xFFFFFFFF, progressColor);
    }

    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        progressBar.setFollowSystemColor(followSystemColor);
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
