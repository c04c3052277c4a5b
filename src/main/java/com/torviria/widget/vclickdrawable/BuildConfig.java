package com.torviria.widget.vclickdrawable;

/**
 * This class was generated automatically. Do not change it.
 */
public final class BuildConfig {

    public static final String BUILD_TYPE = "release";

    public static final String AAR_VERSION = "5.0.1.1";
    public static final String AAR_NAME = "vclickdrawable";
    public static final String LIBRARY_PACKAGE_NAME = "com.torviria.widget.vclickdrawable";
    public static final String LOG_TAG = AAR_NAME + "_" + AAR_VERSION;

    public static final boolean DEBUG = false;
    public static final String BUILD_TIME = "周四 下午 2024-09-19 21:03:44.753 CST +0800";

    public static final String TAG_FLAVORS = "Demestic";
    public static final String FLAVOR = "demesticAndroid_35";
    public static final String FLAVOR_area = "demestic";
    public static final String FLAVOR_platform = "android_35";

    public static final int MODEL3 = 3;
    public static final int MODEL5 = 5;
    public static final int MODEL4 = 4;
    public static final int MODEL1 = 1;
    public static final int MODEL2 = 2;
    public static final int CUR_MODEL = 100;

    public static final int VMODEL0_1 = 1;
    public static final int VMODEL3 = 30;
    public static final int VMODEL4 = 40;
    public static final int VMODEL1 = 10;
    public static final int VMODEL2 = 20;
    public static final int VMODEL5 = 50;
    public static final int CUR_VMODEL = 100;
}
