package com.torviria.widget.pageindicator;

public final class BuildConfig {
  public static final String AAR_NAME = "vpageindicator";
  /** 5.0.0.3 */
  public static final String AAR_VERSION = "5.0.0.3";
  /** 周一 下午 2024-06-17 14:35:54.153 CST +0800 */
  public static final String BUILD_TIME = "周一 下午 2024-06-17 14:35:54.153 CST +0800";
  /**
   * debug or release
   */
  public static final String BUILD_TYPE = "release";
  public static final int CUR_MODEL = 100;
  public static final int CUR_VMODEL = 100;
  // 布尔值(true or false)，指明当前构建是否开启调试模式
  public static final boolean DEBUG = false;
  /** demesticAndroid_33 */
  public static final String FLAVOR = "demesticAndroid_33";
  /** demestic */
  public static final String FLAVOR_area = "demestic";
  /** android_33 */
  public static final String FLAVOR_platform = "android_33";
  /**
   * 所属库包名
   */
  public static final String LIBRARY_PACKAGE_NAME = "com.torviria.widget.pageindicator";
  public static final String LOG_TAG = AAR_NAME + "_" + AAR_VERSION;
  public static final int MODEL1 = 1;
  public static final int MODEL2 = 2;
  public static final int MODEL3 = 3;
  public static final int MODEL4 = 4;
  public static final int MODEL5 = 5;
  public static final String TAG_FLAVORS = "IN";
  public static final int VMODEL0_1 = 1;
  public static final int VMODEL1 = VMODEL0_1 * 10;
  public static final int VMODEL2 = VMODEL1 * 2;
  public static final int VMODEL3 = VMODEL1 * 3;
  public static final int VMODEL4 = VMODEL1 * 4;
  public static final int VMODEL5 = VMODEL1 * 5;

}
