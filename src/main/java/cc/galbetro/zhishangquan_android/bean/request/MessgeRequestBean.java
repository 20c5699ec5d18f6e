package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for one page of the message list.
 */
public class MessgeRequestBean extends BaseRequest {

    private int pageNum;
    /**
     * Number of messages per page.
     */
    private int pageSize;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
