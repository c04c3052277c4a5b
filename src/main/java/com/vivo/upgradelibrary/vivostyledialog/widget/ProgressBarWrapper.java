/*
 * ProgressColorTarget for a plain ProgressBar. It colours the bar by giving it a layered drawable
 * whose progress layer is replaced with a solid colour. The follow-system flag is ignored.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.ProgressBar;

import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

public final class ProgressBarWrapper implements ProgressColorTarget {
    public final ProgressBar progressBar;

    public ProgressBarWrapper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void applyProgressColor(VivoUpgradeActivityDialog dialog, int progressColor) {
        // Below Android M the bar keeps its current drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The cast assumes the resource is a LayerDrawable; the layer with id
            // android.R.id.progress is then replaced by a ClipDrawable wrapping the colour.
            LayerDrawable back = (LayerDrawable) dialog.getDrawable(R.drawable.vivo_upgrade_progress_horizontal_os20);
            //progress 部分用颜色填充
            back.setDrawable(back.findIndexByLayerId(android.R.id.progress),
                    new ClipDrawable(new ColorDrawable(progressColor), 3, 1));
            // A ClipDrawable shows only the part matching its level, so the solid colour tracks
            // the current progress.
            progressBar.setProgressDrawable(back);
        }
    }

    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        // no-op
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
