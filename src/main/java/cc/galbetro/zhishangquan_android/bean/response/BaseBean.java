package cc.galbetro.zhishangquan_android.bean.response;

import java.io.Serializable;

/**
 * Common part of the response beans: the row id and its creation time in epoch milliseconds.
 * Serializable, so the beans can travel in Intent extras.
 */
public class BaseBean implements Serializable {

    private int id;
    /**
     * Epoch milliseconds, unlike the String createTime of the local history beans.
     */
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
