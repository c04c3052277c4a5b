/*
 * Callbacks for a download's lifecycle: preparation with its total, success with a string, cancel,
 * and failure with its state.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public interface DownloadListener {
  void prepareDownload(float total);

  void onDownloadSuccess(String durl);

  void onDownloadCancel();

  void onDownloadFailed(DownloadState downloadState);
}
