package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for login with mobile number and password.
 */
public class Login extends BaseRequest {

    private String mobile;
    /**
     * Sent as given in the request body.
     */
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
