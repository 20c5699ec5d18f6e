package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for one page of followers or followed users; userId 0 means the current user.
 */
public class FansSelectBean extends BaseRequest {

    private int pageNum;
    private int pageSize;
    /**
     * 0 selects the current user's own list.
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
