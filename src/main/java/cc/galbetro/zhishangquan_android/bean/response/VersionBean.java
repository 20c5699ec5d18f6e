package cc.galbetro.zhishangquan_android.bean.response;

/**
 * The latest app version: version is compared with the versionCode, link is the APK.
 */
public class VersionBean {

    /**
     * An int build number, compared with versionCode; it is not a name like "1.2".
     */
    private int version;
    private String link;

    public int getVersion() {
        return version;
    }

    public String getLink() {
        return link;
    }
}
