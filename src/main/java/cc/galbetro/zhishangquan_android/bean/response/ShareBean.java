package cc.galbetro.zhishangquan_android.bean.response;

/**
 * What a share shows: title, text, link and thumbnail.
 */
public class ShareBean {

    /**
     * Each of the four stays null when its JSON key is absent; nothing here checks them.
     */
    private String title;
    private String desc;
    private String url;
    private String photoUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
