package cc.galbetro.zhishangquan_android.bean.response;

/**
 * A row of the withdrawal list; amount is in fen.
 */
public class UserWithDrawBean extends BaseBean {

    /**
     * In fen, so 5000 is 50.00 yuan; 0 if the key is absent.
     */
    private int amount;

    public int getAmount() {
        return amount;
    }
}
