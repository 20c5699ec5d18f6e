package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for one page of my questions; type 1 = public, 2 = private.
 */
public class MyQuestionBean extends BaseRequest {

    private int pageNum;
    private int pageSize;
    /**
     * 1 = public questions, 2 = private ones.
     */
    private int type;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }
}
