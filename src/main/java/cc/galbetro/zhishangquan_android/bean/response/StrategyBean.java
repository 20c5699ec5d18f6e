/*
 * Response bean with two strings, remark and strategy. The sample shows strategy as several
 * numbered items joined by semicolons in one string, which is left unparsed here.
 */
package cc.galbetro.zhishangquan_android.bean.response;

public class StrategyBean extends BaseBean {

    /**
     * remark : ceshi..........
     * strategy : 1:邀请好友获得邀请现金；2:邀请现金可提现；3:测试测试追加;
     */

    private String remark;
    private String strategy;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getStrategy() {
        return strategy;
    }
}
