package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body asking for the questions with the given ids.
 */
public class QuestionListBean extends BaseRequest {

    /**
     * Sent as a JSON array, e.g. [3, 7].
     */
    private int[] ids;

    public void setIds(int[] ids) {
        this.ids = ids;
    }
}
