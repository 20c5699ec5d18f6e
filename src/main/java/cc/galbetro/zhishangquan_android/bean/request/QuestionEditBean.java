/*
 * Carries the edit of a question, filled only through setters and read by Gson, as there are no
 * getters. Int fields left unset stay 0 and are still written, unlike null strings.
 */
package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for editing an unpaid question; fields as in QuestionCreateBean plus its id.
 */
public class QuestionEditBean extends BaseRequest {

    private int id;
    private String title;
    private String description;
    /**
     * Prize is in fen as in QuestionCreateBean, so 5 yuan is 500.
     */
    private int prize;
    private int anonymous;
    private int type;

    public void setId(int id) {
        this.id = id;
    }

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
}
