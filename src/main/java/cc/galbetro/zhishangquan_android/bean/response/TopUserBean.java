package cc.galbetro.zhishangquan_android.bean.response;

/**
 * A row of the weekly user ranking; profit is in fen, isFocus 1 = the current user follows
 * them.
 */
public class TopUserBean {

    private int userId;
    private String userName;
    private String icon;
    private String introduction;
    /**
     * In fen, so 1250 is 12.50 yuan.
     */
    private int profit;
    private int isFocus;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getProfit() {
        return profit;
    }

    public int getIsFocus() {
        return isFocus;
    }

    /**
     * The only setter, so a follow or unfollow can flip this row in place. 1 means followed; any
     * other value means not followed.
     */
    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }
}
