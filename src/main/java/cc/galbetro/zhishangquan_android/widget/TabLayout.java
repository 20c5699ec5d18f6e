/*
 * Builds one equal-width tab view per Tab and keeps at most one of them selected. setUpData
 * replaces all tab views and forgets the selection. onClick moves the selected state and the
 * highlight colour from the previous view to the clicked one, then reports the Tab at the clicked
 * view's index. setCurrentTab goes through onClick, so choosing a tab in code also notifies the
 * listener. setUpData has to run first, because onClick reads mTabs through each view's tag.
 */
package cc.galbetro.zhishangquan_android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;

import java.util.ArrayList;

/**
 * 底部导航栏：每个页签是图标（selector）加文字，当前页签处于 selected 状态
 */
public class TabLayout extends LinearLayout implements View.OnClickListener {
    private ArrayList<Tab> mTabs;
    private OnTabClickListener mListener;
    private View mSelectedView;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setUpData(ArrayList<Tab> tabs, OnTabClickListener listener) {
        mTabs = tabs;
        mListener = listener;
        removeAllViews();
        // The previously selected view has just been removed, so keeping it would leave onClick
        // clearing a detached view.
        mSelectedView = null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabs.size(); i++) {
            View tabView = inflater.inflate(R.layout.item_tab, this, false);
            ((ImageView) tabView.findViewById(R.id.iv_tab_icon)).setImageResource(tabs.get(i).icon);
            TextView label = (TextView) tabView.findViewById(R.id.tv_tab_label);
            label.setText(tabs.get(i).labelResId);
            label.setTextColor(getResources().getColor(R.color.text_gray));
            // The tag is the view's index into mTabs, which onClick uses to find the Tab to
            // report.
            tabView.setTag(i);
            tabView.setOnClickListener(this);
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * 选中第 index 个页签并通知监听者（与点击该页签相同）
     */
    public void setCurrentTab(int index) {
        onClick(getChildAt(index));
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected changes no state, but the listener is still
        // called below.
        if (mSelectedView != v) {
            if (mSelectedView != null) {
                select(mSelectedView, false);
            }
            select(v, true);
            mSelectedView = v;
        }
        if (mListener != null) {
            mListener.onTabClick(mTabs.get((Integer) v.getTag()));
        }
    }

    private void select(View tabView, boolean selected) {
        // The selected state drives the icon's selector, while the label colour has to be set by
        // hand.
        tabView.setSelected(selected);
        ((TextView) tabView.findViewById(R.id.tv_tab_label)).setTextColor(
                getResources().getColor(selected ? R.color.colorPrimary : R.color.text_gray));
    }

    public interface OnTabClickListener {
        void onTabClick(Tab tab);
    }

    public static class Tab {
        public int icon;
        public int labelResId;
        public Class<?> targetFragmentClz;

        public Tab(int icon, int labelResId, Class<?> targetFragmentClz) {
            this.icon = icon;
            this.labelResId = labelResId;
            this.targetFragmentClz = targetFragmentClz;
        }
    }
}
