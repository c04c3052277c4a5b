/*
 * Integer codes for upgrade dialog button clicks. Several values are shared, so a comparison
 * cannot tell these apart: NOMAL and INSTALLAPK are both 1, SLIENT_DOWNLOAD_NOTIFY_SETUP and
 * DOWNLOADBACK are both 2, and APPSTORE_GUIDE and SLIENT_DOWNLOAD_EXIT_SETUP7 are both 7.
 */
package com.vivo.upgradelibrary.constant;

public class ButtonClickCode {
    /** 立即下载 */
    public static final int DOWNLOAD = 0;

    /** 安装apk */
    public static final int INSTALLAPK = 1;

    /** 后台继续下载 */
    public static final int DOWNLOADBACK = 2;

    /** 强制更新 */
    public static final int FORCE = 3;

    /** 普通下载 */
    public static final int NOMAL = 1;

    /** 取消下载 */
    public static final int CANCLE_DOWNLOAD = 4;

    /**
     * No other code in this class uses the value 5.
     */
    public static final int NEGATIVE_BUTTON = 5;

    /** 退出安装 */
    public static final int EXIT_SETUP = 6;

    /** 后台静默下载，退出安装 */
    public static final int SLIENT_DOWNLOAD_EXIT_SETUP7 = 7;

    /** 取消按钮 */
    public static final int CANCLE_BUTTON = 8;

    /** APPSTORE引导 */
    public static final int APPSTORE_GUIDE = 7;

    /** 后台静默下载，通知栏安装 */
    public static final int SLIENT_DOWNLOAD_NOTIFY_SETUP = 2;

    /** 左按钮，确定 */
    public static final int TEXTVIEW_BUTTON_LEFT_OK = 11;

    /** 中间按钮，取消 */
    public static final int TEXTVIEW_BUTTON_MIDDLE_CANCEL = 12;

    /** 右按钮，取消 */
    public static final int TEXTVIEW_BUTTON_RIGHT_CANCEL = 13;

}
