package cc.galbetro.zhishangquan_android.bean.response;

/**
 * A message of the message list. status 1 = unread, 2 = read; releatedId is the question
 * it is about, questionType 1 = public, 2 = private; profit is in fen.
 */
public class MessageBean extends BaseBean {

    private int type;
    private int status;
    private String title;
    private String contents;
    private int profit;
    private int releatedId;
    private int questionType;

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only setter, so status is the one field that may change after parsing; setting 2 marks
     * the message read.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public int getProfit() {
        return profit;
    }

    public int getReleatedId() {
        return releatedId;
    }

    public int getQuestionType() {
        return questionType;
    }
}
