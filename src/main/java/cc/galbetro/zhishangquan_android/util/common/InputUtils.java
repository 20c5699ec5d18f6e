/*
 * Hides or shows the soft keyboard through InputMethodManager, using a view's context and window.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class InputUtils {

    /**
     * 隐藏 v 所在窗口的软键盘
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is keyed by the window token, so any view attached to that window will do.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 让 v 获得焦点并弹出软键盘
     */
    public static void ShowKeyboard(View v) {
        // showSoftInput acts on the focused view, so focus is requested first.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }
}
