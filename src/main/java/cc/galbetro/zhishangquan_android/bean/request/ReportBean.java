/*
 * Request payload describing a report: a free-text detail plus three int codes for reason,
 * reported id and type. The class defines no meaning for the codes. Any int whose setter is never
 * called stays 0, and detail stays null.
 */
package cc.galbetro.zhishangquan_android.bean.request;

public class ReportBean extends BaseRequest {

    /**
     * detail : akdk
     * reason : 1
     * reportedId : 1
     * type : 3
     */

    private String detail;
    private int reason;
    private int reportedId;
    private int type;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getReportedId() {
        return reportedId;
    }

    public void setReportedId(int reportedId) {
        this.reportedId = reportedId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
