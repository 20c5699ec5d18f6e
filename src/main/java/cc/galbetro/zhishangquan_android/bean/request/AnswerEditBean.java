package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for saving an edited answer: the answer id, its HTML text and the
 * audio as "url,seconds".
 */
public class AnswerEditBean extends BaseRequest {

    private int answerId;
    private String answerDesc;
    /**
     * "url,seconds": the uploaded file's URL, a comma, and e.g. 12 for a 12-second clip.
     */
    private String audio;

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
