package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for registering or resetting the password with an SMS captcha.
 */
public class Register extends BaseRequest {

    private String mobile;
    /**
     * The SMS code sent to mobile; the same body serves both registering and password reset.
     */
    private String captcha;
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
