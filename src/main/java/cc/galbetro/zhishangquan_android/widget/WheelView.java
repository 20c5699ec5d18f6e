/*
 * Shows a vertical list of strings as fixed-height rows inside a scroller that is exactly three
 * rows tall, with a blank row above and below so the first and last items can reach the middle
 * row. Scrolling updates mSelectedIndex and the text colours as it goes. When a touch ends,
 * mCheckStopTask polls every 50 ms until the scroll stops, snaps to the nearest row, and only then
 * calls the listener. setSeletion jumps to a row without calling back.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示三行，中间两条线之间为选中项；手指松开、滚动停下后对齐到最近一项并回调
 */
public class WheelView extends ScrollView {
    /** 选中项上下各显示的行数 */
    private static final int OFFSET = 1;
    /** 检查滚动是否停下的间隔（毫秒） */
    private static final int CHECK_DELAY = 50;

    /**
     * The single child the scroller holds; it contains the blank rows, then the items, then the
     * blank rows again.
     */
    private final LinearLayout mContainer;
    private final List<String> mItems = new ArrayList<>();
    private final Paint mLinePaint = new Paint();
    private final int mItemHeight;
    /**
     * Index into mItems; the matching child in mContainer is mSelectedIndex + OFFSET because of
     * the leading blank rows.
     */
    private int mSelectedIndex;
    /**
     * The scroll offset seen at the previous check; an equal value at the next check means
     * scrolling has stopped.
     */
    private int mLastScrollY;
    private OnWheelViewListener mListener;

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mLinePaint.setColor(getResources().getColor(R.color.colorPrimary));
        mLinePaint.setStrokeWidth(density);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    /**
     * For items a, b, c the container holds five rows and the largest scroll is two rows, which
     * puts c in the middle. mSelectedIndex is kept as it was, not reset.
     */
    public void setItems(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        mContainer.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            addItemView("");
        }
        for (String item : items) {
            addItemView(item);
        }
        for (int i = 0; i < OFFSET; i++) {
            addItemView("");
        }
        refreshItemColors();
    }

    private void addItemView(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(text);
        mContainer.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
    }

    /**
     * 选中第 position 项（不回调监听）
     */
    public void setSeletion(final int position) {
        mSelectedIndex = position;
        refreshItemColors();
        // 布局完成前 scrollTo 会被限制为 0，所以等布局后再滚动
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * mItemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly (2 * OFFSET + 1) rows whatever the parent asks for; only
        // the width follows the parent's spec.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mItemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rounds to the nearest row and clamps the result to the item range. With 80 px rows, t =
        // 130 gives 1.625, which becomes index 2. An empty list gives index 0.
        int index = Math.max(0, Math.min(mItems.size() - 1, Math.round(t / (float) mItemHeight)));
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            refreshItemColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastScrollY = getScrollY();
            // Removing any pending check first keeps only one polling chain running.
            removeCallbacks(mCheckStopTask);
            postDelayed(mCheckStopTask, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 滚动（含惯性滑动）停下后对齐到选中项，对齐完成再回调
     */
    private final Runnable mCheckStopTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            int target = mSelectedIndex * mItemHeight;
            // Still moving, for example in a fling, so record the offset and check again later.
            if (y != mLastScrollY) {
                mLastScrollY = y;
                postDelayed(this, CHECK_DELAY);
            } else if (y != target) {
                smoothScrollTo(0, target);
                postDelayed(this, CHECK_DELAY);
            } else if (mListener != null && !mItems.isEmpty()) {
                mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
            }
        }
    };

    private void refreshItemColors() {
        int selectedColor = getResources().getColor(R.color.text_black);
        int normalColor = getResources().getColor(R.color.text_gray);
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == mSelectedIndex + OFFSET ? selectedColor : normalColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画布已按滚动偏移平移，两条线要加上 scrollY 才固定在可见区域中间一行的上下
        float top = getScrollY() + mItemHeight * OFFSET;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        // The second line is one row lower, so the two lines frame the middle row.
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }
}
