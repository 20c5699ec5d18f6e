package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for one page of a list; order ("DESC") is optional.
 */
public class PageRequestBean extends BaseRequest {

    private int pageNum;
    private int pageSize;
    /**
     * Optional, e.g. "DESC". When null, Gson leaves the key out of the body.
     */
    private String order;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
