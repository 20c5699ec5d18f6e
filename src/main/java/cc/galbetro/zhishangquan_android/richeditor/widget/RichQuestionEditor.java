/*
 * Inherits all editing from RichEditor and only forwards both constructors, so the question editor
 * is a type of its own.
 */
package cc.galbetro.zhishangquan_android.richeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 问题描述的富文本编辑器
 */
public class RichQuestionEditor extends RichEditor {

    public RichQuestionEditor(Context context) {
        super(context);
    }

    public RichQuestionEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
