/*
 * Holds one custom permission name string for push messages, nested the way Android's generated
 * Manifest.permission class is.
 */
package cc.galbetro.zhishangquan_android;

public final class Manifest {
  public static final class permission {
    /**
     * 极光推送
     */
    public static final String JPUSH_MESSAGE="cc.galbetro.zhishangquan_android.permission.JPUSH_MESSAGE";
  }
}
