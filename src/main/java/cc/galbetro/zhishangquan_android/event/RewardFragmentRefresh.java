/*
 * Holds a String order and an int scope through plain setters and getters; until set, order is
 * null and scope is 0.
 */
package cc.galbetro.zhishangquan_android.event;

public class RewardFragmentRefresh {
    private String order;
    private int scope;
    public void setOrder(String order) {
        this.order = order;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getOrder() {
        return order;
    }


}
