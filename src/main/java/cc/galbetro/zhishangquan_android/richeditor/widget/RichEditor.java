/*
 * Subclasses the library editor and only forwards its two standard view constructors, so it can be
 * inflated from XML or built in code.
 */
package cc.galbetro.zhishangquan_android.richeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 富文本编辑器（回答内容），编辑功能和监听接口都来自 jp.wasabeef.richeditor.RichEditor
 */
public class RichEditor extends jp.wasabeef.richeditor.RichEditor {

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
