package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for login with a QQ access token.
 */
public class QqLogin extends BaseRequest {

    /**
     * Token from the QQ login, sent unchanged.
     */
    private String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
