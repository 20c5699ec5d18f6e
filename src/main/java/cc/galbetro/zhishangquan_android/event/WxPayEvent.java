/*
 * Holds a String prepay id and an int type through plain setters and getters; until set, the id is
 * null and the type 0.
 */
package cc.galbetro.zhishangquan_android.event;

public class WxPayEvent {
    private String prepayId;
    private int type;

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
