/*
 * Hosts two question-list fragments in one container and switches between them with a radio group.
 * The starting tab comes from the CHECKED_FRAGMENT extra: initData checks the matching button, and
 * initFragment adds only that fragment, with any value other than 2 adding the public one.
 * Switching hides the fragment under lastFragmentTag and shows the other, creating it on first
 * use, so each fragment is built once and then kept. lastFragmentTag is saved in
 * onSaveInstanceState and read back in initFragment, where the restored fragments are found by tag
 * instead of being created again.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.ui.fragment.MinePrivateQuestionFragment;
import cc.galbetro.zhishangquan_android.ui.fragment.MinePublicQuestionFragment;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;

public class MineQuestionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String LAST_FRAGMENT_KEY = "LastFragment";

    private RadioGroup mQuestionMenu;
    private ImageView mPublicShadow, mPrivateShadow;
    private RadioButton mPublicQuestion, mPrivateQuesiton;

    /**
     * Tags under which both fragments are added and found again; they must differ, since hiding
     * and showing go through findFragmentByTag.
     */
    private static final String FRAGMENT_TAG_PUBLIC = "WeekQuestionTopFragment";
    private static final String FRAGMENT_TAG_PRIVATE = "WeekUserTopFragment";
    /**
     * Tag of the fragment currently shown; onCheckedChanged hides by it, and the saved state
     * carries it across recreation.
     */
    private String lastFragmentTag;

    private Fragment mPublicQuestionFragment, mPrivateQuestionFragment;
    /**
     * Starting tab taken from the intent, or -1 when the extra is absent.
     */
    private int mCheckedType;

    public static final String CHECKED_FRAGMENT = "checkedFragment";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_qestion;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCheckedType = getIntent().getIntExtra(CHECKED_FRAGMENT, -1);
        initTitle();
        mQuestionMenu = (RadioGroup) findView(R.id.rg_mine_question_menu);
        mPublicShadow = (ImageView) findView(R.id.iv_shadow_public);
        mPrivateShadow = (ImageView) findView(R.id.iv_shadow_private);
        mPublicQuestion = (RadioButton) findView(R.id.rb_public_question);
        mPrivateQuesiton = (RadioButton) findView(R.id.rb_private_quesiton);
    }

    private void initTitle() {
        new TitleBuilder(this).setTitleText("我的问").build();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Values other than 1 and 2 check neither button, and initFragment then adds the public
        // fragment.
        if (mCheckedType == 1)
            mPublicQuestion.setChecked(true);
        else if (mCheckedType == 2)
            mPrivateQuesiton.setChecked(true);
        initFragment(savedInstanceState, mCheckedType);
    }

    private void initFragment(Bundle savedInstanceState, int checkedType) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fresh start adds just one fragment; the other field stays null until its button is
        // checked.
        if (savedInstanceState == null) {
            if (checkedType == 2) {
                mPrivateQuestionFragment = new MinePrivateQuestionFragment();
                ft.add(R.id.mFragmentContainerLayout, mPrivateQuestionFragment, FRAGMENT_TAG_PRIVATE);
                lastFragmentTag = FRAGMENT_TAG_PRIVATE;
            } else {
                mPublicQuestionFragment = new MinePublicQuestionFragment();
                ft.add(R.id.mFragmentContainerLayout, mPublicQuestionFragment, FRAGMENT_TAG_PUBLIC);
                lastFragmentTag = FRAGMENT_TAG_PUBLIC;
            }
        } else {
            // Restored fragments are fetched from the manager, so a tab that was never opened
            // before recreation comes back null and is created on its first selection.
            mPublicQuestionFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PUBLIC);
            mPrivateQuestionFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PRIVATE);
            // onSaveInstanceState writes LAST_FRAGMENT_KEY; the public tag is only the fallback.
            lastFragmentTag = savedInstanceState.getString(LAST_FRAGMENT_KEY, FRAGMENT_TAG_PUBLIC);

            // After recreation, both restored fragments are hidden, then the one of the saved
            // last tag is shown again.
            if (mPublicQuestionFragment != null && mPublicQuestionFragment.getTag().equals(FRAGMENT_TAG_PUBLIC))
                ft.hide(mPublicQuestionFragment);
            if (mPrivateQuestionFragment != null && mPrivateQuestionFragment.getTag().equals(FRAGMENT_TAG_PRIVATE))
                ft.hide(mPrivateQuestionFragment);
            Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
            if (lastFragment != null) ft.show(lastFragment);
        }
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The base call runs first, and the tag goes into the same bundle that initFragment
        // receives on recreation.
        super.onSaveInstanceState(outState);
        outState.putString(LAST_FRAGMENT_KEY, lastFragmentTag);
    }

    @Override
    protected void setListener() {
        mQuestionMenu.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hides whatever fragment was last shown, found by its tag; if none is found, the
        // transaction only shows or adds the new one.
        Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
        if (lastFragment != null) ft.hide(lastFragment);

        switch (checkedId) {
            case R.id.rb_public_question:
                mPublicShadow.setVisibility(View.VISIBLE);
                mPrivateShadow.setVisibility(View.INVISIBLE);
                // The first selection adds a new fragment under its tag; later selections show the
                // kept instance, which was only hidden, never removed.
                if (mPublicQuestionFragment == null) {
                    mPublicQuestionFragment = new MinePublicQuestionFragment();
                    ft.add(R.id.mFragmentContainerLayout, mPublicQuestionFragment, FRAGMENT_TAG_PUBLIC);
                } else
                    ft.show(mPublicQuestionFragment);
                lastFragmentTag = FRAGMENT_TAG_PUBLIC;
                break;
            case R.id.rb_private_quesiton:
                mPublicShadow.setVisibility(View.INVISIBLE);
                mPrivateShadow.setVisibility(View.VISIBLE);
                if (mPrivateQuestionFragment == null) {
                    mPrivateQuestionFragment = new MinePrivateQuestionFragment();
                    ft.add(R.id.mFragmentContainerLayout, mPrivateQuestionFragment, FRAGMENT_TAG_PRIVATE);
                } else
                    ft.show(mPrivateQuestionFragment);
                lastFragmentTag = FRAGMENT_TAG_PRIVATE;
                break;
        }

        // A single commit applies the hide and the show or add together.
        ft.commit();
    }
}
