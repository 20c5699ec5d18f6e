package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for one page of the answers of a question; pageNum starts at 1.
 */
public class AnswerQueryBean extends BaseRequest {

    /**
     * The first page is 1, not 0; pageSize is the number of answers per page.
     */
    private int pageNum;
    private int pageSize;
    private int questionId;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
