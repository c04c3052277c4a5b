package com.vivo.upgradelibrary.common.upgrademode;

/**
 * Receives the result of an Md5CheckTask (a hash, or the verified file's path; null when it
 * failed).
 */
public interface OnMd5TaskListener {
    void onMd5Result(String result);
}
