/*
 * Runs a countdown on a TextView. Each tick makes it unclickable and shows the remaining seconds
 * with the number in gray. onFinish shows a retry label and makes it clickable again. Timing comes
 * from CountDownTimer, so nothing changes until start() is called.
 */
package cc.galbetro.zhishangquan_android.util.common;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 9500 ms left shows "9秒".
        mTextView.setText(millisUntilFinished / 1000 + "秒");
        mTextView.setBackgroundResource(R.drawable.bg_btn_primary_line);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
        // Single-digit seconds get a leading zero, so "9秒" becomes "09秒" and the text always has
        // at least the three characters the span below covers.
        if(millisUntilFinished / 1000 < 10){
            spannableString = SpannableString.valueOf("0" + spannableString);
        }
        // 前三个字符着色，范围为[start,end)
        spannableString.setSpan(span, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
        mTextView.setBackgroundResource(R.drawable.bg_btn_primary_line);
    }
}
