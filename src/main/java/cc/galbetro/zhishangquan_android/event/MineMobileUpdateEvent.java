package cc.galbetro.zhishangquan_android.event;

/**
 * The user's new mobile number, passed on from SettingActivity to MineFragment; null until set.
 */
public class MineMobileUpdateEvent {
    /**
     * Nothing checks the value, so an event posted without setMobile delivers null.
     */
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }
}
