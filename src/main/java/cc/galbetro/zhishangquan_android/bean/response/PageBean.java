package cc.galbetro.zhishangquan_android.bean.response;

/**
 * One page of a list answer; T is the whole list type, e.g. List&lt;QuestionBean&gt;.
 */
public class PageBean<T> {

    /**
     * content : []
     * totalPages : 3
     */

    private T content;
    private int totalPages;

    /**
     * Null if the JSON has no content key; an empty page arrives as an empty list.
     */
    public T getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
