/*
 * Request payload holding a single masterId int, serializable via BaseRequest; it defaults to 0
 * when unset.
 */
package cc.galbetro.zhishangquan_android.bean.request;

public class FansRequestBean extends BaseRequest {

    private int masterId;

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public int getMasterId() {
        return masterId;
    }
}
