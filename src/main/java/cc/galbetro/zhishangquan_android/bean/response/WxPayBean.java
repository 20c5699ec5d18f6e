package cc.galbetro.zhishangquan_android.bean.response;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay order parameters, copied one by one into the pay request. The JSON key "package" is
 * a Java keyword, so the field is _package (the key "_package" is read too).
 */
public class WxPayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Either key is accepted when reading, and "package" is the one written when serialising.
     */
    @SerializedName(value = "package", alternate = {"_package"})
    private String _package;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String get_package() {
        return _package;
    }

    public String getNoncestr() {
        return noncestr;
    }

    /**
     * Kept as a String, as are all the other fields, so it passes into the pay request unchanged.
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * The sign is computed over the other parameters as sent, so none of them may be altered
     * before the request is built.
     */
    public String getSign() {
        return sign;
    }
}
