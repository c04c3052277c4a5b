package com.torviria.widget.responsive;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.torviria.widget.responsive";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "demesticAndroid_35";
    public static final String BUILD_TIME = "周一 下午 2024-09-02 21:04:45.407 CST +0800";
    public static final String LOG_TAG = "responsive_5.0.0.4";
    public static final String AAR_NAME = "responsive";
    public static final String AAR_VERSION = "5.0.0.4";
    public static final String FLAVOR_area = "demestic";
    public static final String FLAVOR_platform = "android_35";
    public static final String TAG_FLAVORS = "Demestic";
    public static final int VMODEL0_1 = 1;
    public static final int VMODEL1 = 10;
    public static final int VMODEL2 = 20;
    public static final int VMODEL3 = 30;
    public static final int VMODEL4 = 40;
    public static final int VMODEL5 = 50;
    public static final int CUR_VMODEL = 100;
    public static final int MODEL1 = 1;
    public static final int MODEL2 = 2;
    public static final int MODEL3 = 3;
    public static final int MODEL4 = 4;
    public static final int MODEL5 = 5;
    public static final int CUR_MODEL = 100;
}
