/*
 * Login request holding two strings, a token and an openid, both null until set; the token field
 * and its accessors use the name winxinToken.
 */
package cc.galbetro.zhishangquan_android.bean.request;

public class WeixinLogin extends BaseRequest {

    private String winxinToken;
    private String openid;

    public void setWinxinToken(String winxinToken) {
        this.winxinToken = winxinToken;
    }

    public String getWinxinToken() {
        return winxinToken;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }
}
