/*
 * Request payload carrying a single question id, serializable through BaseRequest; the id defaults
 * to 0 if never set.
 */
package cc.galbetro.zhishangquan_android.bean.request;

public class AnswerReadBean extends BaseRequest {

    /**
     * questionId : 37
     */

    private int questionId;

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionId() {
        return questionId;
    }
}
