package cc.galbetro.zhishangquan_android.bean.response;

/**
 * The welcome page content; no screen reads its fields.
 */
public class WelcomeBean {
}
