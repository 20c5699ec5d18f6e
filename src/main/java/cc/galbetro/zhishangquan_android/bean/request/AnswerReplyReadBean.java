package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body marking the replies under an answer as read.
 */
public class AnswerReplyReadBean extends BaseRequest {

    /**
     * Id of the answer whose replies are marked read.
     */
    private int answerId;

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }
}
