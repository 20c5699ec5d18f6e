package cc.galbetro.zhishangquan_android.bean.request;

/**
 * Request body for a withdrawal; amount is in yuan.
 */
public class WithdrawBean extends BaseRequest {

    /**
     * In yuan, unlike the fen of question prizes: 12.5 is 12.5 yuan.
     */
    private double amount;

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
