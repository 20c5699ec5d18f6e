/*
 * Hosts two question-list fragments in one container and switches between them with a radio group.
 * A fresh start shows the in fragment; the out fragment is created the first time its button is
 * checked, and from then on it is hidden or shown, not rebuilt. lastFragmentTag names the visible
 * fragment: onCheckedChanged hides by it, onSaveInstanceState stores it, and initFragment reads it
 * back to choose which restored fragment to show.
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
import cc.galbetro.zhishangquan_android.ui.fragment.PeekInQuestionFragment;
import cc.galbetro.zhishangquan_android.ui.fragment.PeekOutQuestionFragment;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;

public class PeekQuestionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String LAST_FRAGMENT_KEY = "LastFragment";

    private RadioGroup mPeekMenu;
    private ImageView mInShadow, mOutShadow;

    /**
     * Tags used to add both fragments and to find them again, both when hiding the last one and
     * after recreation.
     */
    private static final String FRAGMENT_TAG_IN = "PeekInQuestionFragment";
    private static final String FRAGMENT_TAG_OUT = "PeekOutQuestionFragment";
    /**
     * Set by initFragment and each tab switch; null until initFragment runs.
     */
    private String lastFragmentTag;

    private Fragment mPeekInQuestionFragment, mPeekOutQuestionFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_peek_qestion;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mPeekMenu = (RadioGroup) findView(R.id.rg_peek_question_menu);
        mInShadow = (ImageView) findView(R.id.iv_shadow_in);
        mOutShadow = (ImageView) findView(R.id.iv_shadow_out);
    }

    private void initTitle() {
        new TitleBuilder(this).setTitleText("我的收藏").build();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        initFragment(savedInstanceState);
    }

    /**
     * A fresh start adds only the in fragment. On recreation, both fragments are looked up by tag
     * and hidden, and the one of the saved last tag is shown again.
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState == null) {
            mPeekInQuestionFragment = new PeekInQuestionFragment();
            ft.add(R.id.mFragmentContainerLayout, mPeekInQuestionFragment, FRAGMENT_TAG_IN);
            lastFragmentTag = FRAGMENT_TAG_IN;
        } else {
            mPeekInQuestionFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_IN);
            mPeekOutQuestionFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OUT);
            // onSaveInstanceState saves LAST_FRAGMENT_KEY; the in tag is only the fallback.
            lastFragmentTag = savedInstanceState.getString(LAST_FRAGMENT_KEY, FRAGMENT_TAG_IN);

            if (mPeekInQuestionFragment != null && mPeekInQuestionFragment.getTag().equals(FRAGMENT_TAG_IN))
                ft.hide(mPeekInQuestionFragment);
            if (mPeekOutQuestionFragment != null && mPeekOutQuestionFragment.getTag().equals(FRAGMENT_TAG_OUT))
                ft.hide(mPeekOutQuestionFragment);
            Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
            if (lastFragment != null) ft.show(lastFragment);
        }
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored after the base call, in the bundle that initFragment gets back on recreation.
        outState.putString(LAST_FRAGMENT_KEY, lastFragmentTag);
    }

    @Override
    protected void setListener() {
        mPeekMenu.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The last shown fragment is hidden before the new one is shown or added, so the container
        // shows one at a time.
        Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
        if (lastFragment != null) ft.hide(lastFragment);

        switch (checkedId) {
            case R.id.rb_in_question:
                mInShadow.setVisibility(View.VISIBLE);
                mOutShadow.setVisibility(View.INVISIBLE);
                // Null only before the first use of this fragment, including when it was never
                // added before recreation; it is then created and added under its tag.
                if (mPeekInQuestionFragment == null) {
                    mPeekInQuestionFragment = new PeekInQuestionFragment();
                    ft.add(R.id.mFragmentContainerLayout, mPeekInQuestionFragment, FRAGMENT_TAG_IN);
                } else
                    ft.show(mPeekInQuestionFragment);
                lastFragmentTag = FRAGMENT_TAG_IN;
                break;
            case R.id.rb_out_quesiton:
                mInShadow.setVisibility(View.INVISIBLE);
                mOutShadow.setVisibility(View.VISIBLE);
                // The out fragment is created here on its first selection, since a fresh start
                // never adds it.
                if (mPeekOutQuestionFragment == null) {
                    mPeekOutQuestionFragment = new PeekOutQuestionFragment();
                    ft.add(R.id.mFragmentContainerLayout, mPeekOutQuestionFragment, FRAGMENT_TAG_OUT);
                } else
                    ft.show(mPeekOutQuestionFragment);
                lastFragmentTag = FRAGMENT_TAG_OUT;
                break;
        }

        // A single commit applies the hide and the show or add together.
        ft.commit();
    }
}
