package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for a new question; prize is in fen, anonymous 2 = anonymous, type 2 = asked
 * of the user answerId.
 */
public class QuestionCreateBean extends BaseRequest {

    private String title;
    private String description;
    /**
     * In fen, so 500 is 5 yuan.
     */
    private int prize;
    /**
     * 2 = anonymous.
     */
    private int anonymous;
    private int type;
    /**
     * For type 2, the id of the user the question is asked of.
     */
    private int answerId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }
}
