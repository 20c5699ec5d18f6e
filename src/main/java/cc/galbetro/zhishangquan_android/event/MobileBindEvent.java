package cc.galbetro.zhishangquan_android.event;

/**
 * The mobile number just bound in BindMobileActivity; null until set.
 */
public class MobileBindEvent {
    /**
     * Holds the number only; nothing here checks its format or whether it is empty.
     */
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
