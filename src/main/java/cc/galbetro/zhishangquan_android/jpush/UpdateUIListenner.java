/*
 * Declares a callback interface whose one method, updateUI, takes no arguments and returns
 * nothing.
 */
package cc.galbetro.zhishangquan_android.jpush;

public interface UpdateUIListenner {
    void updateUI(); //更新显示界面
}
