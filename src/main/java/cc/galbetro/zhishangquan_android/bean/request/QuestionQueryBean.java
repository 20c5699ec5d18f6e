/*
 * Carries one page of a keyword search; it has only setters, so its fields are read by Gson alone.
 */
package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for one page of a search; valid 1 = running, 2 = expired.
 */
public class QuestionQueryBean extends BaseRequest {

    private int pageNum;
    private int pageSize;
    private int valid;
    /**
     * A keyword left null is omitted from the JSON.
     */
    private String keyword;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
