/*
 * Holds a count and paints it on top of the normal RadioButton drawing. setNum stores the value
 * and invalidates the view, and onDraw adds the red "(num)" text only while the count is above
 * zero, so zero or a negative value hides it.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cc.galbetro.zhishangquan_android.R;

/**
 * 在文字右侧绘制数字的RadioButton
 */
public class RadioButtonWithShadow extends RadioButton {
    private Paint mPaint;
    private int redColor;
    private int num;
    private int numPadding = 10;
    public RadioButtonWithShadow(Context context) {
        super(context);
        init(context);
    }

    public RadioButtonWithShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioButtonWithShadow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        redColor = context.getResources().getColor(R.color.text_red);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }
  public void setNum(int num) {
       this.num = num;
       invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(num>0) {
            CharSequence text = getText();
            float textLength = getTextLength(text.toString());
            // Example: a 300 px wide button whose label measures 90 px puts the count at x = 150 +
            // 45 + 10 = 205, assuming the label is centered. y is height / 2 + 10, with a fixed 24
            // px text size.
            float width = getWidth() / 2 + textLength / 2;
            mPaint.setColor(redColor);
            mPaint.setTextSize(24);
            canvas.drawText("(" + num + ")", width + numPadding, getHeight() / 2 + 10, mPaint);
        }
    }

    public float getTextLength(String str) {
        TextPaint textPaint = getPaint();
        return textPaint.measureText(str);
    }
}
