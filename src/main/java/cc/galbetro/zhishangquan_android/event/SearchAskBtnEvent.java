/*
 * Holds one boolean flag through a plain setter and getter; it starts as false until setShow is
 * called.
 */
package cc.galbetro.zhishangquan_android.event;

public class SearchAskBtnEvent {
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
