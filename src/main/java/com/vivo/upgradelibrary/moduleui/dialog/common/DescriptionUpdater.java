/*
 * Announces download progress to accessibility users while the dialog is showing. It reposts
 * itself on the dialog's main handler until progress reaches 100, the download task stops, or the
 * dialog is dismissed. It uses the focus flags that ProgressBarAccessibilityDelegate sets.
 */
package com.vivo.upgradelibrary.moduleui.dialog.common;

import android.os.SystemClock;

import com.vivo.upgradelibrary.common.modulebridge.AppPackageHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManager;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadManagerHolder;

public final class DescriptionUpdater implements Runnable {
   public final BaseUpgradeDialog dialog;


   public DescriptionUpdater(BaseUpgradeDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      if (this.dialog.downloadProgressLayout == null) {
         return;
      } else {
         // On first focus the clock is reset, so the first spoken update comes two seconds after
         // focus rather than at once.
         if (this.dialog.firstAnnounce) {
            this.dialog.lastAnnounceTime = SystemClock.elapsedRealtime();
            this.dialog.firstAnnounce = false;
         }

         // announce the progress at most once every two seconds
         if (this.dialog.progressValue <= 100) {
            long now = SystemClock.elapsedRealtime();
            if (now - this.dialog.lastAnnounceTime >= 2000L) {
               // Example: with progress 40, the view focused and 2.5 s since the last
               // announcement, the description is set and spoken, and the timer restarts; at
               // progress 0 or without focus only the timer restarts.
               if (this.dialog.progressValue > 0 && this.dialog.sizeVisible) {
                  this.dialog.downloadProgressLayout.setContentDescription(this.dialog.progressDescription);
                  this.dialog.announceText(this.dialog.downloadProgressLayout, this.dialog.progressDescription);
               }

               this.dialog.lastAnnounceTime = SystemClock.elapsedRealtime();
            }
         }

         // The loop stops once progress reaches 100, or once no task for the app's package is
         // downloading, or once the dialog is gone or hidden.
         if (this.dialog.progressValue < 100) {
            DownloadManager manager = DownloadManagerHolder.instance;
            if (manager.hasTasks() && manager.isTaskDownloading(AppPackageHolder.appPackageInfo.getPackageName()) && this.dialog.dialog != null && this.dialog.dialog.isShowing()) {
               this.dialog.mainHandler.post(this);
            }
         }

      }
   }
}
