package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for answering a question: HTML (public) or plain text (private) and the
 * audio as "url,seconds".
 */
public class AnswerQuestionBean extends BaseRequest {

    private int questionId;
    /**
     * HTML for a public question, plain text for a private one.
     */
    private String answerDesc;
    /**
     * "url,seconds", as in AnswerEditBean.
     */
    private String audio;

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
