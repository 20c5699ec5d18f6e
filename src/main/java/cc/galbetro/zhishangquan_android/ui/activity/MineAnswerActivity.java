/*
 * Switches between the user's public and private answer lists. Each list is a fragment in one
 * container, tagged FRAGMENT_TAG_PUBLIC or FRAGMENT_TAG_PRIVATE, and once created it is hidden
 * rather than removed. The CHECKED_FRAGMENT extra (1 public, 2 private) picks the starting radio
 * button. On a fresh start initFragment adds only the starting fragment; after recreation it finds
 * the restored fragments by tag and shows the one saved as lastFragmentTag. A radio change hides
 * the last fragment, creates the chosen one on first use and records its tag, which
 * onSaveInstanceState stores.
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
import cc.galbetro.zhishangquan_android.ui.fragment.MinePrivateAnswerFragment;
import cc.galbetro.zhishangquan_android.ui.fragment.MinePublicAnswerFragment;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;

public class MineAnswerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    /**
     * Bundle key the last shown tag is saved under and read from when the activity is recreated.
     */
    private static final String LAST_FRAGMENT_KEY = "LastFragment";
    private static final String FRAGMENT_TAG_PUBLIC = "MinePublicAnswerFragment";
    private static final String FRAGMENT_TAG_PRIVATE = "MinePrivateAnswerFragment";

    public static final String CHECKED_FRAGMENT= "checkedFragment";
    private RadioGroup mAnswerMenu;
    private RadioButton mPublicAnswer;
    private RadioButton mPrivateAnswer;
    private ImageView mPublicShadow;
    private ImageView mPrivateShadow;
    private Fragment mPublicAnswerFragment;
    private Fragment mPrivateAnswerFragment;
    /**
     * Value of the CHECKED_FRAGMENT extra, -1 when absent, which checks neither button. In
     * initFragment only 2 starts on the private list; any other value starts on the public one.
     */
    private int mCheckedType;

    /**
     * Tag of the fragment on screen. onCheckedChanged hides the fragment with this tag before
     * showing another.
     */
    private String lastFragmentTag;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mine_answer;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCheckedType =getIntent().getIntExtra(CHECKED_FRAGMENT,-1);
        initTitle();
        mAnswerMenu = (RadioGroup) findView(R.id.rg_mine_answer_menu);
        mPublicShadow=(ImageView)findView(R.id.iv_shadow_public);
        mPrivateShadow=(ImageView)findView(R.id.iv_shadow_private);
        mPublicAnswer = (RadioButton) findView(R.id.rb_public_answer);
        mPrivateAnswer = (RadioButton) findView(R.id.rb_private_answer);

    }

    private void initTitle() {
        new TitleBuilder(this).setTitleText("我的答").build();
    }


    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        if (mCheckedType == 1){
            mPublicAnswer.setChecked(true);
        } else if (mCheckedType == 2){
            mPrivateAnswer.setChecked(true);
        }
        initFragment(savedInstanceState,mCheckedType);
    }

    private void initFragment(Bundle savedInstanceState,int type) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fresh start: only the starting fragment is added, and the other stays null until its
        // button is checked.
        if (savedInstanceState==null) {
            if (type==2) {
                mPrivateAnswerFragment = new MinePrivateAnswerFragment();
                ft.add(R.id.mFragmentContainerLayout, mPrivateAnswerFragment, FRAGMENT_TAG_PRIVATE);
                lastFragmentTag = FRAGMENT_TAG_PRIVATE;
            }else {
                mPublicAnswerFragment = new MinePublicAnswerFragment();
                ft.add(R.id.mFragmentContainerLayout, mPublicAnswerFragment, FRAGMENT_TAG_PUBLIC);
                lastFragmentTag = FRAGMENT_TAG_PUBLIC;
            }
        }else {
            // After recreation the FragmentManager holds the restored fragments, so they are
            // looked up by tag rather than created again. A fragment never added stays null and is
            // created on its first selection.
            mPublicAnswerFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PUBLIC);
            mPrivateAnswerFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PRIVATE);
            // Public is the fallback when no tag was saved.
            lastFragmentTag = savedInstanceState.getString(LAST_FRAGMENT_KEY, FRAGMENT_TAG_PUBLIC);
            if (mPublicAnswerFragment != null && mPublicAnswerFragment.getTag().equals(FRAGMENT_TAG_PUBLIC)) {
                // Both restored fragments are hidden here, then the one of the saved last tag is
                // shown again.
                ft.hide(mPublicAnswerFragment);
            }
            if (mPrivateAnswerFragment != null && mPrivateAnswerFragment.getTag().equals(FRAGMENT_TAG_PRIVATE)) {
                ft.hide(mPrivateAnswerFragment);
            }
            Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
            if (lastFragment != null) ft.show(lastFragment);
        }
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(LAST_FRAGMENT_KEY, lastFragmentTag);
    }

    @Override
    protected void setListener() {
            mAnswerMenu.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // When no fragment has this tag yet, the lookup returns null and nothing is hidden.
        Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
        if (lastFragment != null)ft.hide(lastFragment);
        switch (checkedId){
            case R.id.rb_public_answer:
                // The shadow under the checked button is shown. The other is made INVISIBLE, so it
                // keeps its layout space.
                mPublicShadow.setVisibility(View.VISIBLE);
                mPrivateShadow.setVisibility(View.INVISIBLE);
                // The fragment is created and added only once; later selections just show the same
                // instance again.
                if (mPublicAnswerFragment==null){
                    mPublicAnswerFragment=new MinePublicAnswerFragment();
                    ft.add(R.id.mFragmentContainerLayout,mPublicAnswerFragment,FRAGMENT_TAG_PUBLIC);
                }else {
                    ft.show(mPublicAnswerFragment);
                }
                lastFragmentTag = FRAGMENT_TAG_PUBLIC;
                break;
            case R.id.rb_private_answer:
                mPublicShadow.setVisibility(View.INVISIBLE);
                mPrivateShadow.setVisibility(View.VISIBLE);
                if (mPrivateAnswerFragment==null){
                    mPrivateAnswerFragment=new MinePrivateAnswerFragment();
                    ft.add(R.id.mFragmentContainerLayout,mPrivateAnswerFragment,FRAGMENT_TAG_PRIVATE);
                }else {
                    ft.show(mPrivateAnswerFragment);
                }
                lastFragmentTag = FRAGMENT_TAG_PRIVATE;

                break;
        }
        // The hide and the show or add are committed together as one transaction.
        ft.commit();
    }
}
