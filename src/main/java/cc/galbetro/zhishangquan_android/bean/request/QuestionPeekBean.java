package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for one page of my collection; valid 1 = running, 2 = expired.
 */
public class QuestionPeekBean extends BaseRequest {

    private int pageNum;
    private int pageSize;
    /**
     * 1 = running, 2 = expired.
     */
    private int valid;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }
}
