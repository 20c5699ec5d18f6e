/*
 * Response bean for one fund-flow entry: an int amount, an int businessType code and a detail
 * string. Because amount is an int, fractional sums cannot be held. businessType has no constants
 * defined in this class.
 */
package cc.galbetro.zhishangquan_android.bean.response;

public class UserFundflowBean extends BaseBean {
    /**
     * amount : 2
     * businessType : 1
     * detail :
     */

    private int amount;
    private int businessType;
    private String detail;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
