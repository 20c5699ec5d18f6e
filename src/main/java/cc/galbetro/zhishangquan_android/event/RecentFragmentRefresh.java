package cc.galbetro.zhishangquan_android.event;

/**
 * Reloads the recent list with a new sort direction ("DESC" or "ASC"); order stays null if never
 * set.
 */
public class RecentFragmentRefresh {
    /**
     * HomeFragment sets this to "DESC" or "ASC" before posting, flipping its own last value.
     */
    private String order;

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }
}
