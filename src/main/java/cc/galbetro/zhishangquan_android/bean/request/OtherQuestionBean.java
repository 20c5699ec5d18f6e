package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for one page of another user's questions.
 */
public class OtherQuestionBean extends BaseRequest {

    private int pageNum;
    private int pageSize;
    /**
     * Id of the user whose questions are listed.
     */
    private int userId;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
