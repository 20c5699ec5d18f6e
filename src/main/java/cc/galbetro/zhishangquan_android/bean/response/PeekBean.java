package cc.galbetro.zhishangquan_android.bean.response;

/**
 * A row of my collection; id is the question id, prize is in fen, endTime in epoch
 * milliseconds.
 */
public class PeekBean extends BaseBean {

    private String title;
    private int prize;
    private long endTime;
    private int notReadNum;

    public String getTitle() {
        return title;
    }

    public int getPrize() {
        return prize;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    /**
     * The only setter, so a row's unread count can be changed in place, for example cleared to 0.
     */
    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }
}
