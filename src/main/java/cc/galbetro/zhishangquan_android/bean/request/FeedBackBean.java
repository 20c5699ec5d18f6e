/*
 * Request payload carrying the feedback text as a single string field, which stays null until
 * setFeedbackContent is called.
 */
package cc.galbetro.zhishangquan_android.bean.request;

public class FeedBackBean extends BaseRequest {
    /**
     * feedbackContent : aobibao
     */

    private String feedbackContent;

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }
}
