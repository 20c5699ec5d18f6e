package cc.galbetro.zhishangquan_android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cc.galbetro.zhishangquan_android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tencent";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
