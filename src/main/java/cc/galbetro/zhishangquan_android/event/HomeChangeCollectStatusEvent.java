/*
 * Holds two int values, an action type and a type, each set and read through a plain setter and
 * getter, both starting at 0.
 */
package cc.galbetro.zhishangquan_android.event;

public class HomeChangeCollectStatusEvent {
    private int actionType;
    private int type;
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
    public int getActionType() {
        return actionType;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }
}
