package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for login with Weibo: code carries the access token.
 */
public class SinaWeibologin extends BaseRequest {

    /**
     * Named code, but it holds the Weibo access token.
     */
    private String code;
    private String uid;

    public void setCode(String code) {
        this.code = code;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
