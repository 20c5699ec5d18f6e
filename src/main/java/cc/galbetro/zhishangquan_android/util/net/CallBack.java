/*
 * File-transfer hooks: subclasses must implement onError and onSucess (path, name, size), while
 * onStart, onProgress (bytes so far) and onCompleted do nothing by default.
 */
package cc.galbetro.zhishangquan_android.util.net;

public abstract class CallBack {
    /** 请求开始 **/
    public void onStart() {
    }
    /** 请求完成 **/
    public void onCompleted() {
    }
    /** 请求失败 **/
    public abstract void onError(Throwable e);
    /** 请求成功 **/
    public abstract void onSucess(String path, String name, long fileSize);
    /** 加载中 **/
    public void onProgress(long fileSizeDownloaded) {
    }
}
