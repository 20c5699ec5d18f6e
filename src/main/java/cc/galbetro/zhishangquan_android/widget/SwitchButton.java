/*
 * Draws a two-state pill switch whose look depends only on isChecked(): onMeasure asks for 50 by
 * 30 dp unless the parent's spec overrides it, setChecked stores the state and requests a redraw,
 * and onDraw paints the track and then the knob from that state. Clicks toggle the state through
 * CompoundButton.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cc.galbetro.zhishangquan_android.R;

/**
 * 开关按钮：圆角底条加白色圆钮，打开时底条为主色、圆钮在右，关闭时底条为浅灰、圆钮在左；点击切换
 */
public class SwitchButton extends CompoundButton {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mDensity;
    private int mOnColor;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mOnColor = getResources().getColor(R.color.colorPrimary);
        // Without being clickable, touches would not become clicks, so the button would never
        // toggle.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With density 2 the wanted size is 100 by 60 px; an EXACTLY spec replaces it and an
        // AT_MOST spec caps it.
        setMeasuredDimension(resolveSize((int) (50 * mDensity), widthMeasureSpec),
                resolveSize((int) (30 * mDensity), heightMeasureSpec));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // onDraw reads isChecked() each time, so invalidating is what makes a new state appear.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(isChecked() ? mOnColor : 0xffdddddd);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        // With 100 by 60 px the radius is 30, so the knob centre is at 70 when on and 30 when off,
        // with radius 26 at density 2.
        float cx = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2 * mDensity, mPaint);
    }
}
