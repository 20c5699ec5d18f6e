package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for one page of the reward list, sorted by sort ("prize") in order.
 */
public class QuestionAwardBean extends BaseRequest {

    private int pageNum;
    private int pageSize;
    /**
     * Direction, e.g. "DESC", applied to the field named by sort, such as "prize".
     */
    private String order;
    private String sort;
    private int scope;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }
}
