package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for a reply under an answer; replyId is the reply being answered, null for
 * a reply to the answer itself (Gson then leaves the key out).
 */
public class AnswerReplyBean extends BaseRequest {

    private int answerId;
    private String content;
    /**
     * Integer rather than int, so null leaves the key out; an int would always send 0.
     */
    private Integer replyId;

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplyId(Integer replyId) {
        this.replyId = replyId;
    }
}
