package cc.galbetro.zhishangquan_android.event;

/**
 * The province and city picked in CitySelectActivity; both stay null until set.
 */
public class AddresSelectEvent {
    /**
     * Either field may still be null when the event is posted, so subscribers should check both.
     */
    private String province;
    private String city;

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
