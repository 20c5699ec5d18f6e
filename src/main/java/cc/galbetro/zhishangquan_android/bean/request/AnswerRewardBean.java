package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for rewarding an answer.
 */
public class AnswerRewardBean extends BaseRequest {

    /**
     * Id of the answer being rewarded.
     */
    private int answerId;

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }
}
