package cc.galbetro.zhishangquan_android.bean.response;

/**
 * A province or city: key is its id, value its name.
 */
public class AddressBean {

    /**
     * Id of the province or city; value is its display name.
     */
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
