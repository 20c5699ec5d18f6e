/*
 * Applies settings to an activity's shared title bar. The constructor finds the bar's views and
 * the setters only record values. build then applies them and returns the bar's parent view.
 * Because the views are untouched until build, the setters may come in any order, but without
 * build the bar keeps its layout state.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;

/**
 * 通用标题栏：new TitleBuilder(this).setTitleText(..)[.setRightText(..).setRightOnClickListener(..)].build()
 * 返回键由布局里的 android:onClick="onBack" 处理
 */
public class TitleBuilder {
    private TextView mTitle;
    private TextView mRightText;
    private ImageView mRightImage;

    private String mTitleText;
    private String mRightTextValue;
    private View.OnClickListener mRightListener;

    public TitleBuilder(Activity activity) {
        // Views are looked up once here, so the activity's content view must already be set when
        // this is constructed.
        mTitle = (TextView) activity.findViewById(R.id.titlebar_tv);
        mRightText = (TextView) activity.findViewById(R.id.titlebar_tv_right);
        mRightImage = (ImageView) activity.findViewById(R.id.titlebar_iv_right);
    }

    public TitleBuilder setTitleText(String text) {
        mTitleText = text;
        return this;
    }

    /**
     * 右侧文字按钮，设置后显示
     */
    public TitleBuilder setRightText(String text) {
        mRightTextValue = text;
        return this;
    }

    /**
     * 右侧按钮点击：右侧图片可见时给图片，否则给右侧文字
     */
    public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
        mRightListener = listener;
        return this;
    }

    /**
     * 把设置应用到标题栏，返回标题栏
     */
    public View build() {
        if (mTitleText != null) {
            mTitle.setText(mTitleText);
        }
        if (!TextUtils.isEmpty(mRightTextValue)) {
            mRightText.setText(mRightTextValue);
            mRightText.setVisibility(View.VISIBLE);
        }
        if (mRightListener != null) {
            // The right image's visibility is read at build time, so the layout or caller must set
            // it beforehand; only one of the two views receives the listener.
            if (mRightImage.getVisibility() == View.VISIBLE) {
                mRightImage.setOnClickListener(mRightListener);
            } else {
                mRightText.setOnClickListener(mRightListener);
            }
        }
        return (View) mTitle.getParent();
    }
}
