package cc.galbetro.zhishangquan_android.bean.db;

/**
 * A word the user has searched for, as kept in the local search history table.
 */
public class SearchWord {

    private String keyWord;
    /**
     * A String here, unlike the long epoch milliseconds of BaseBean.
     */
    private String createTime;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
