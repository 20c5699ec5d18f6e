package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for one page of the replies under an answer.
 */
public class ReplyRequestBean extends BaseRequest {

    private int pageNum;
    private int pageSize;
    /**
     * Id of the answer whose replies are listed.
     */
    private int answerId;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }
}
