package cc.galbetro.zhishangquan_android.bean.db;

/**
 * A question the user has viewed, as kept in the local history table.
 */
public class Question {

    private String questionId;
    /**
     * A String here, unlike the long epoch milliseconds of BaseBean.
     */
    private String createTime;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
