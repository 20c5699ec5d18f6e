/*
 * Draws a red count such as "(3)" to the right of the RadioButton's label whenever the count set
 * through setNum is above zero. setNum invalidates the view, so the count is redrawn at once.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cc.galbetro.zhishangquan_android.R;

public class RadioButtonWithNum extends RadioButton {
    private Paint mPaint;
    private int redColor;
    private int num;
    private int numPadding = 10;
    public RadioButtonWithNum(Context context) {
        super(context);
        init(context);
    }

    public RadioButtonWithNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioButtonWithNum(Context context, AttributeSet attrs, int defStyle) {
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
        // The x position assumes the label is centered horizontally: a width of 200 and a label
        // measuring 60 px give 100 + 30 + 10 = 140. The baseline is half the height plus 10, and
        // the size is a fixed 24 px whatever the screen density.
        if(num>0) {
            CharSequence text = getText();
            float textLength = getTextLength(text.toString());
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
