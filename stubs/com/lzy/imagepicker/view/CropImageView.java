package com.lzy.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Stand-in for the image picker library, which no registry serves: shows the image to crop, whole,
 * with the crop frame drawn over the part that will be kept (see {@link #focusRect}).
 */
public class CropImageView extends ImageView {

    /** Shape of the crop frame. */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFocusWidth;
    private int mFocusHeight;
    private Style mStyle = Style.RECTANGLE;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setFocus(int focusWidth, int focusHeight, Style style) {
        mFocusWidth = focusWidth;
        mFocusHeight = focusHeight;
        mStyle = style;
        invalidate();
    }

    /**
     * The part of a width x height image that a crop keeps: the largest centred rectangle with the
     * frame's proportions (a square for the circle).
     */
    public static Rect focusRect(int width, int height, int focusWidth, int focusHeight, Style style) {
        if (style == Style.CIRCLE) {
            focusWidth = focusHeight = Math.min(focusWidth, focusHeight);
        }
        int w = width;
        int h = (int) ((long) width * focusHeight / focusWidth);
        if (h > height) {
            h = height;
            w = (int) ((long) height * focusWidth / focusHeight);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || mFocusWidth <= 0 || mFocusHeight <= 0) {
            return;
        }
        RectF frame = new RectF(focusRect(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                mFocusWidth, mFocusHeight, mStyle));
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        if (mStyle == Style.CIRCLE) {
            canvas.drawOval(frame, mPaint);
        } else {
            canvas.drawRect(frame, mPaint);
        }
    }
}
