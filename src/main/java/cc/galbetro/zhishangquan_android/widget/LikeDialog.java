package cc.galbetro.zhishangquan_android.widget;

import android.content.Context;

/**
 * 打赏（点赞）回答成功后的提示框: the tip dialog of SuccessDialog with a "知道了" button.
 */
public class LikeDialog extends SuccessDialog {

    /**
     * It adds no methods; it gives callers a LikeDialog-specific name for the confirm callback.
     */
    public interface ClickListenerInterface extends SuccessDialog.ClickListenerInterface {
    }

    /**
     * @param content 为空时（提问者给自己的问题点赞）不显示说明
     */
    public LikeDialog(Context context, String title, String content) {
        super(context, title, content, "知道了");
    }
}
