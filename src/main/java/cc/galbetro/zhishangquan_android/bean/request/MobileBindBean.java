/*
 * Request payload pairing a mobile number with a captcha. Both are plain strings, null until set,
 * and nothing here checks their format.
 */
package cc.galbetro.zhishangquan_android.bean.request;

public class MobileBindBean extends BaseRequest {

    /**
     * captcha : 83506
     */

    private String captcha;
    private String mobile;

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getCaptcha() {
        return captcha;
    }


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
