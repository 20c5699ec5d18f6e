package cc.galbetro.zhishangquan_android.bean.response;

/**
 * A follower or followed user; id is that user's id. fansEachOther 0 = the viewer does not
 * follow them, 1 = both follow each other.
 */
public class FansBean extends BaseBean {

    private String userName;
    private String icon;
    private String introduction;
    /**
     * 0 = the viewer does not follow them, 1 = they follow each other. No other values are defined
     * here.
     */
    private int fansEachOther;

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getFansEachOther() {
        return fansEachOther;
    }
}
