/*
 * Adds a tappable eye icon, placed as the right compound drawable, that switches between plain and
 * masked text. init sizes both icons to their intrinsic bounds and shows the gray one. Each
 * ACTION_UP inside the icon's horizontal strip switches the transformation method, swaps the icon
 * and flips isShow. The event still goes on to EditText's own handling.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cc.galbetro.zhishangquan_android.R;

/**
 * 可切换密码明文显示的EditText
 */
public class ShowPasswordEditText extends EditText {
    private Drawable mUnShowDrawable;
    private Drawable mShowDrawable;
    /**
     * true while the gray icon shows, meaning the next tap makes the text plain. No transformation
     * method is set by this class until that first tap.
     */
    private boolean isShow = true;

    public ShowPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ShowPasswordEditText(Context context) {
        this(context, null);
    }

    public ShowPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    private void init() {
        mUnShowDrawable = getResources().getDrawable(R.mipmap.ic_watch_gray);
        mShowDrawable = getResources().getDrawable(R.mipmap.ic_watch_blue);
        mUnShowDrawable.setBounds(0, 0, mUnShowDrawable.getIntrinsicWidth(), mUnShowDrawable.getIntrinsicHeight());
        mShowDrawable.setBounds(0, 0, mShowDrawable.getIntrinsicWidth(), mShowDrawable.getIntrinsicHeight());
        setDrawable(isShow);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isRightShowTouched = false;
        // 1、获取EditText的DrawableRight,如果没有设置我们就不理它
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isShow) {
                    // 2、点击的是不是图片，如果不是我们也不理它
                    isRightShowTouched = (event.getX() > (getWidth() - getPaddingRight() - mUnShowDrawable.getIntrinsicWidth())) && (event.getX() < ((getWidth() - getPaddingRight())));
                } else {
                    isRightShowTouched = (event.getX() > (getWidth() - getPaddingRight() - mShowDrawable.getIntrinsicWidth())) && (event.getX() < ((getWidth() - getPaddingRight())));
                }

                if (isRightShowTouched) {
                    // 3、点击的是密码隐藏和显示，设置明文和密码互相切换.
                    setTextShow(isShow);
                    setDrawable(!isShow);
                    isShow = !isShow;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 设置明文显示或者隐藏
     */
    private void setTextShow(boolean show) {
        if (show) {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 设置右侧显示的图标
     */
    private void setDrawable(boolean show) {
        // Keeps the left, top and bottom drawables and replaces only the right one.
        Drawable rightDrawable = show ? mUnShowDrawable : mShowDrawable;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }
}
