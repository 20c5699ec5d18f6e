package cc.galbetro.zhishangquan_android.bean.response;

/**
 * A reply under an answer; replyUserName is null for a reply to the answer itself.
 */
public class ReplyBean extends BaseBean {

    private int userId;
    private String userName;
    private String userIcon;
    private String content;
    private int replyUserId;
    private String replyUserName;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getContent() {
        return content;
    }

    public int getReplyUserId() {
        // When replyUserName is null this is whatever the JSON held, 0 if the key is absent, so
        // test the name rather than the id.
        return replyUserId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }
}
