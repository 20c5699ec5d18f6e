package cc.galbetro.zhishangquan_android.bean.response;

/**
 * An item of the banner list; no screen reads its fields.
 */
public class BannerBean {
}
