/*
 * Share payload holding a question id, a share type and a count. Unlike most request beans here,
 * it implements Serializable directly rather than extending BaseRequest. Code typed against
 * BaseRequest therefore will not accept it.
 */
package cc.galbetro.zhishangquan_android.bean.request;

import java.io.Serializable;

public class UserShareBean implements Serializable {

    /**
     * questionId : 1
     * shareType : 1
     */

    private int questionId;
    private int shareType;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
