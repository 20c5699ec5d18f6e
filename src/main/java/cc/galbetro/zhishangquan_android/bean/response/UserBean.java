package cc.galbetro.zhishangquan_android.bean.response;

/**
 * The login result; accessToken goes into the X-Access-Auth-Token header, thirdType 1 = an
 * account just made by a third-party login.
 */
public class UserBean extends BaseBean {

    private String accessToken;
    private String userName;
    private String icon;
    private int thirdType;

    /**
     * BaseActivity.isLogin reads a stored "accessToken" preference, and an empty or missing value
     * there counts as logged out.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public int getThirdType() {
        return thirdType;
    }
}
