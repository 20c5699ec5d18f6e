package cc.galbetro.zhishangquan_android.util.net;

/**
 * Envelope of the generic BaseApiService calls: a code, a message and an untyped payload.
 */
public class BaseResponse<T> {
    /**
     * Gson fills these fields by name from the response JSON.
     */
    public int code;
    public String msg;
    public T data;
}
