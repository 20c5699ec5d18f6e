/*
 * Weekly ranking screen with two tabs that share one container: question ranking and user ranking.
 * Fragments are switched with hide and show instead of replace, so each one is created once and
 * keeps its state. lastFragmentTag records which fragment is visible. It is saved in
 * onSaveInstanceState and used in initFragment to show the same fragment again after the system
 * recreates the activity. onCheckedChanged always hides the fragment named by lastFragmentTag
 * before showing or adding the selected one.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.ui.fragment.WeekQuestionTopFragment;
import cc.galbetro.zhishangquan_android.ui.fragment.WeekUserTopFragment;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;

/**
 * 周榜
 *
 */
public class WeekTopActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Tags are used both when adding fragments and when finding them again after recreation, so
     * the two must stay distinct and unchanged.
     */
    private static final String FRAGMENT_TAG_QUESTION = "WeekQuestionTopFragment";
    private static final String FRAGMENT_TAG_ANSWER = "WeekUserTopFragment";
    private static final String LAST_FRAGMENT_KEY = "LastFragment";
    private RadioGroup mWeekMenu;
    private ImageView mQuestionShadow;
    private ImageView mAnswerShadow;

    /**
     * These are null until their tab is first shown or until they are found by tag after
     * recreation; null makes onCheckedChanged create and add a new fragment.
     */
    private Fragment mWeekQuestionFragment, mWeekAnswerFragment;
    /**
     * Tag of the fragment currently visible in the container.
     */
    private String lastFragmentTag;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_week_top;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mWeekMenu = (RadioGroup) findView(R.id.rg_weektop_menu);
        mQuestionShadow = (ImageView) findView(R.id.iv_shadow_question);
        mAnswerShadow = (ImageView) findView(R.id.iv_shadow_answer);

    }

    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("周榜")
                .build();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        initTitle();
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // On a fresh start only the question ranking is added; the user ranking is created lazily
        // on its first selection.
        if (savedInstanceState == null) {// activity第一次被创建
            mWeekQuestionFragment = new WeekQuestionTopFragment();
            ft.add(R.id.mFragmentContainerLayout, mWeekQuestionFragment, FRAGMENT_TAG_QUESTION);
            lastFragmentTag = FRAGMENT_TAG_QUESTION;
        } else {// activity被系统回收时被重建
            mWeekQuestionFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_QUESTION);
            mWeekAnswerFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ANSWER);
            // Falls back to the question tab when no tag was saved.
            lastFragmentTag = savedInstanceState.getString(LAST_FRAGMENT_KEY, FRAGMENT_TAG_QUESTION);

            // The fragment manager restores both fragments on its own, so both are hidden first
            // and then only the last visible one is shown.
            if (mWeekQuestionFragment != null && mWeekQuestionFragment.getTag().equals(FRAGMENT_TAG_QUESTION)) {
                ft.hide(mWeekQuestionFragment);
            }
            if (mWeekAnswerFragment != null && mWeekAnswerFragment.getTag().equals(FRAGMENT_TAG_ANSWER)) {
                ft.hide(mWeekAnswerFragment);
            }
            // If the saved tag's fragment cannot be found, the container is left with nothing
            // shown.
            Fragment last = getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
            if (last != null) {
                ft.show(last);
            }
        }
        ft.commit();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the visible tag lets initFragment re-show the same tab after recreation.
        outState.putString(LAST_FRAGMENT_KEY, lastFragmentTag);
    }

    @Override
    protected void setListener() {
        mWeekMenu.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Hiding the old fragment and showing or adding the new one happen in a single
        // transaction, so they are committed together.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hide the last shown fragment
        Fragment last = getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
        if (last != null) {
            ft.hide(last);
        }
        // Example: on the question tab, a first tap on the user tab hides the question fragment,
        // creates and adds WeekUserTopFragment, and sets the tag to the answer tag. Tapping back
        // on questions hides that fragment and shows the existing question fragment.
        switch (checkedId) {
            case R.id.rb_week_question_top:
                mQuestionShadow.setVisibility(View.VISIBLE);
                mAnswerShadow.setVisibility(View.INVISIBLE);
                if (mWeekQuestionFragment == null) {
                    mWeekQuestionFragment = new WeekQuestionTopFragment();
                    ft.add(R.id.mFragmentContainerLayout, mWeekQuestionFragment, FRAGMENT_TAG_QUESTION);
                } else {
                    ft.show(mWeekQuestionFragment);
                }
                lastFragmentTag = FRAGMENT_TAG_QUESTION;
                break;
            case R.id.rb_week_answer_top:
                mQuestionShadow.setVisibility(View.INVISIBLE);
                mAnswerShadow.setVisibility(View.VISIBLE);
                if (mWeekAnswerFragment == null) {
                    mWeekAnswerFragment = new WeekUserTopFragment();
                    ft.add(R.id.mFragmentContainerLayout, mWeekAnswerFragment, FRAGMENT_TAG_ANSWER);
                } else {
                    ft.show(mWeekAnswerFragment);
                }
                lastFragmentTag = FRAGMENT_TAG_ANSWER;
                break;
        }
        ft.commit();
    }
}
