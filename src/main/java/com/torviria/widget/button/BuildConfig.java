package com.torviria.widget.button;

/** 自动生成的配置文件，不要修改 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.torviria.widget.button";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "demesticAndroid_35";
    public static final String FLAVOR_platform = "android_35";
    public static final String FLAVOR_area = "demestic";
    public static final String BUILD_TIME = "周三 下午 2024-10-23 16:12:47.597 CST +0800";

    public static final String LOG_TAG = "vbutton_5.0.2.1";
    public static final String TAG_FLAVORS = "Demestic";
    public static final int CUR_MODEL = 100;
    public static final int CUR_VMODEL = 100;
    /** 针对VMODEL编译版本标识 */
    public static final int VMODEL0_1 = 1;
    public static final int VMODEL1 = 10;
    public static final int VMODEL2 = 20;
    public static final int VMODEL3 = 30;
    public static final int VMODEL4 = 40;
    public static final int VMODEL5 = 50;
    /** 针对模块编译版本标识 */
    public static final int MODEL1 = 1;
    public static final int MODEL2 = 2;
    public static final int MODEL3 = 3;
    public static final int MODEL4 = 4;
    public static final int MODEL5 = 5;
    public static final String AAR_VERSION="5.0.2.1";
    public static final String AAR_NAME="vbutton";
}
