/*
 * Holds an answer as Gson builds it from the server's reply. Only the unread reply count and the
 * praised flag have setters, so those two are the fields that can be changed on a copy already
 * loaded.
 */
package cc.galbetro.zhishangquan_android.bean.response;

/**
 * An answer to a question (id and createTime from BaseBean). audio is "url,seconds";
 * isPraised 1 = the current user rewarded it.
 */
public class AnswerBean extends BaseBean {

    private int userId;
    private String userName;
    private String icon;
    private String answerDesc;
    /**
     * Url and length in seconds in one string, such as "url,12", split at the comma by whoever
     * reads it.
     */
    private String audio;
    private int praiseCount;
    private int replyNum;
    private int replyUnreadNum;
    private int isPraised;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getAnswerDesc() {
        return answerDesc;
    }

    public String getAudio() {
        return audio;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getReplyUnreadNum() {
        return replyUnreadNum;
    }

    public void setReplyUnreadNum(int replyUnreadNum) {
        this.replyUnreadNum = replyUnreadNum;
    }

    public int getIsPraised() {
        return isPraised;
    }

    public void setIsPraised(int isPraised) {
        this.isPraised = isPraised;
    }
}
