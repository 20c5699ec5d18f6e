/*
 * Hosts three question lists as child fragments above a shared sort and filter bar. Tab changes
 * come from the radio group, or from bus events that check a radio button, and all of them go
 * through switchTab. switchTab creates each list the first time it is needed, hides the others and
 * redraws the bar. The sort and scope state lives here rather than in the lists: a click flips it,
 * posts a refresh event on AppBus for the list to reload, then redraws the bar. The unread badge
 * is fetched again on every resume and on each HomeMessageEvent.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.MessageApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.HomeMessageEvent;
import cc.galbetro.zhishangquan_android.event.HomeSelectRecentEvent;
import cc.galbetro.zhishangquan_android.event.HomeSelectRewardtEvent;
import cc.galbetro.zhishangquan_android.event.RecentFragmentRefresh;
import cc.galbetro.zhishangquan_android.event.RewardFragmentRefresh;
import cc.galbetro.zhishangquan_android.ui.activity.MessageListActivity;
import cc.galbetro.zhishangquan_android.ui.activity.SearchActivity;
import cc.galbetro.zhishangquan_android.ui.activity.WeekTopActivity;
import cc.galbetro.zhishangquan_android.ui.base.BaseFragment;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

import com.squareup.otto.Subscribe;

/**
 * Describe:首页. Shows the reward, recent and hot question lists as three tabs, with the sort and
 * filter controls of the reward and recent lists, the message entry with its unread count, search
 * and the week ranking.
 */
public class HomeFragment extends BaseFragment implements ITabFragment, RadioGroup.OnCheckedChangeListener {

    /** Tab indexes, in the order of the radio buttons: 悬赏, 最新, 热门 */
    private static final int TAB_REWARD = 0;
    private static final int TAB_RECENT = 1;
    private static final int TAB_HOT = 2;
    /**
     * TAGS must stay in tab order, because the index both finds a restored fragment and tags a new
     * one; a mismatch would add a second copy over the restored one.
     */
    private static final String[] TAGS = {"QuestionRewardFragment", "QuestionRecentFragment", "QuestionHotFragment"};

    /** 悬赏时间: 0 全部, N 近N天内发布的悬赏 */
    private static final int SCOPE_ALL = 0;
    /**
     * The scope click toggles only between 0 and 1, so the value posted is either 0 (all rewards)
     * or 1 (one day).
     */
    private static final int SCOPE_ONE_DAY = 1;

    private RadioGroup mTabGroup;
    private RadioButton[] mTabs;
    private View mFilter;
    private TextView mOrder;
    private TextView mScope;
    private TextView mMessageCount;

    /** The list fragments, created when their tab is first shown. */
    private Fragment[] mLists = new Fragment[3];
    /**
     * -1 matches no tab, so the first switchTab call never returns early.
     */
    private int mCurrentTab = -1;

    /** The lists start as the fragments do: newest or highest first, every reward. */
    private String mRewardOrder = "DESC";
    private String mRecentOrder = "DESC";
    private int mRewardScope = SCOPE_ALL;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTabGroup = findView(R.id.rg_home_tab);
        mTabs = new RadioButton[]{findView(R.id.rb_home_reward), findView(R.id.rb_home_recent),
                findView(R.id.rb_home_hot)};
        mFilter = findView(R.id.ll_home_filter);
        mOrder = findView(R.id.tv_home_order);
        mScope = findView(R.id.tv_home_scope);
        mMessageCount = findView(R.id.tv_home_message_count);
        // After a restore the list fragments are still in the child manager; they are reused.
        FragmentManager fm = getChildFragmentManager();
        for (int i = 0; i < TAGS.length; i++) {
            // findFragmentByTag gives null when nothing was restored, which leaves that slot for
            // switchTab to create.
            mLists[i] = fm.findFragmentByTag(TAGS[i]);
        }
        switchTab(TAB_REWARD);
    }

    @Override
    protected void initData(Bundle arguments, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {
        mTabGroup.setOnCheckedChangeListener(this);
        mOrder.setOnClickListener(this);
        mScope.setOnClickListener(this);
        findView(R.id.fl_home_message).setOnClickListener(this);
        findView(R.id.tv_home_search).setOnClickListener(this);
        findView(R.id.tv_home_week_top).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_order:
                // Flips the order of the list in front and reloads it from page 1.
                if (mCurrentTab == TAB_REWARD) {
                    // One order button serves both lists, but each list keeps its own direction;
                    // for example, reward DESC and recent ASC stay as they were when the user
                    // switches tabs.
                    mRewardOrder = "DESC".equals(mRewardOrder) ? "ASC" : "DESC";
                    postRewardRefresh();
                } else if (mCurrentTab == TAB_RECENT) {
                    mRecentOrder = "DESC".equals(mRecentOrder) ? "ASC" : "DESC";
                    RecentFragmentRefresh event = new RecentFragmentRefresh();
                    event.setOrder(mRecentOrder);
                    // The recent list picks this up through the bus. The hot tab posts nothing,
                    // because the whole bar is hidden there.
                    AppBus.getInstance().post(event);
                }
                // Redraws the labels from the flipped state; for example, reward DESC to ASC
                // changes 赏金从高到低 to 赏金从低到高.
                showFilter();
                break;
            case R.id.tv_home_scope:
                // The scope button is visible only on the reward tab, so this always changes the
                // reward scope: 0 becomes 1 and 1 becomes 0.
                mRewardScope = mRewardScope == SCOPE_ALL ? SCOPE_ONE_DAY : SCOPE_ALL;
                postRewardRefresh();
                showFilter();
                break;
            case R.id.fl_home_message:
                // The message list needs a logged-in user; return rather than break skips the
                // navigation entirely.
                if (!isLogin()) {
                    showLoginDialog();
                    return;
                }
                intent2Activity(MessageListActivity.class);
                break;
            case R.id.tv_home_search:
                intent2Activity(SearchActivity.class);
                break;
            case R.id.tv_home_week_top:
                intent2Activity(WeekTopActivity.class);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home_reward:
                switchTab(TAB_REWARD);
                break;
            case R.id.rb_home_recent:
                switchTab(TAB_RECENT);
                break;
            case R.id.rb_home_hot:
                switchTab(TAB_HOT);
                break;
        }
    }

    /**
     * Hides the other lists and shows the one of the given tab, adding it the first time.
     */
    private void switchTab(int tab) {
        // Showing the tab already in front would only repeat the same transaction, so the method
        // returns early.
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mLists.length; i++) {
            // A null slot is a tab never opened, so there is nothing to hide.
            if (i != tab && mLists[i] != null) {
                transaction.hide(mLists[i]);
            }
        }
        if (mLists[tab] == null) {
            if (tab == TAB_REWARD) {
                mLists[tab] = new QuestionRewardFragment();
            } else if (tab == TAB_RECENT) {
                mLists[tab] = new QuestionRecentFragment();
            } else {
                mLists[tab] = new QuestionHotFragment();
            }
            // Added under its tag so that initView can find a restored instance again.
            transaction.add(R.id.fl_home_list, mLists[tab], TAGS[tab]);
        } else {
            transaction.show(mLists[tab]);
        }
        // commit() only schedules the transaction; the fragment attaches later on the main thread,
        // while mCurrentTab changes at once.
        transaction.commit();
        mCurrentTab = tab;
        for (int i = 0; i < mTabs.length; i++) {
            // Every label is recoloured each time, so only the selected tab stays in colorPrimary.
            mTabs[i].setTextColor(getResources().getColor(i == tab ? R.color.colorPrimary : R.color.text_black));
        }
        showFilter();
    }

    /**
     * The hot list has no sort or filter; the recent list only sorts by time.
     */
    private void showFilter() {
        // On the hot tab the whole bar is gone, so the label texts set below are not seen there.
        mFilter.setVisibility(mCurrentTab == TAB_HOT ? View.GONE : View.VISIBLE);
        if (mCurrentTab == TAB_REWARD) {
            mOrder.setText("DESC".equals(mRewardOrder) ? "赏金从高到低" : "赏金从低到高");
            // The two labels match the two values the click toggles: 0 shows 全部悬赏, and any other
            // value shows 一天内悬赏.
            mScope.setText(mRewardScope == SCOPE_ALL ? "全部悬赏" : "一天内悬赏");
            mScope.setVisibility(View.VISIBLE);
        } else {
            mOrder.setText("DESC".equals(mRecentOrder) ? "最新发布在前" : "最早发布在前");
            // The recent and hot tabs hide scope, which applies only to the reward list.
            mScope.setVisibility(View.GONE);
        }
    }

    private void postRewardRefresh() {
        // Order and scope travel together, so the reward list always reloads with both current
        // settings, for example ASC with scope 1.
        RewardFragmentRefresh event = new RewardFragmentRefresh();
        event.setOrder(mRewardOrder);
        event.setScope(mRewardScope);
        AppBus.getInstance().post(event);
    }

    /**
     * 查询未读消息数量; logged out, or no unread message, hides the badge.
     */
    private void getNotReadNum() {
        if (!isLogin()) {
            mMessageCount.setVisibility(View.INVISIBLE);
            return;
        }
        MessageApiImpl.getNotReadNum(getActivity(), new ResponseCallBack<ResponseModel<Integer>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The callback parameter is a raw type, so data is an Object and is cast back to
                // the Integer named in the generic type.
                Integer count = (Integer) responseModel.data;
                if (count != null && count > 0) {
                    // For example, a count of 3 shows as "3" and 12 shows as "9+".
                    mMessageCount.setVisibility(View.VISIBLE);
                    // Capped at "9+" like the badges of MineFragment.
                    mMessageCount.setText(count > 9 ? "9+" : "" + count);
                } else {
                    // A zero or missing count hides the badge; INVISIBLE keeps its space in the
                    // layout.
                    mMessageCount.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queried again on every resume, so returning from the message list shows the updated
        // count.
        getNotReadNum();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only on destroy, so events still reach the fragment while it is stopped.
        AppBus.getInstance().unregister(this);
    }

    @Subscribe
    public void refreshMessage(HomeMessageEvent event) {
        getNotReadNum();
    }

    @Subscribe
    public void selectReward(HomeSelectRewardtEvent event) {
        // Checking the radio button fires onCheckedChanged, which runs switchTab, so the buttons
        // and the list in front stay in step.
        mTabGroup.check(R.id.rb_home_reward);
    }

    @Subscribe
    public void selectRecent(HomeSelectRecentEvent event) {
        // QuestionRecentFragment reloads itself on the same event.
        mTabGroup.check(R.id.rb_home_recent);
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }
}
