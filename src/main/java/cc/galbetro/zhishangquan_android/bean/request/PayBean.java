package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for a payment order: id is the question id, type 1 = question prize,
 * 2 = peek at the answers.
 */
public class PayBean extends BaseRequest {

    /**
     * A question id for both types.
     */
    private int id;
    private int type;
    private String returnUrl;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
