package cc.galbetro.zhishangquan_android.bean;

/**
 * Envelope of every API answer: code 0 is success, 4 means the login has expired, anything else
 * is a failure whose text is in exception. The payload is read directly from the public data
 * field.
 */
public class ResponseModel<T> {

    /**
     * code : 0
     * exception : null
     * data : {}
     */

    private int code;
    private String exception;
    /**
     * Public and read directly. Check the code before using it.
     */
    public T data;

    /**
     * 0 = success, 4 = login expired, anything else a failure described by getException.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
