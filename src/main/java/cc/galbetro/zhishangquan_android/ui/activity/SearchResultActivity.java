/*
 * Shows search results for one keyword in two tabs, each held by a fragment in the same container.
 * Switching tabs hides the fragment named by lastFragmentTag, then shows the chosen one or creates
 * and adds it the first time, passing the current keyword as an argument. The tag is saved in
 * onSaveInstanceState, so after recreation initFragment can find the fragments by tag, hide them
 * and show the last one again. A new search from the box posts the keyword string on AppBus; this
 * activity registers with the bus in onStart and unregisters in onDestroy.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.ui.fragment.SearchInQuestionFragment;
import cc.galbetro.zhishangquan_android.ui.fragment.SearchOutQuestionFragment;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;

public class SearchResultActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Bundle key under which lastFragmentTag survives recreation.
     */
    private static final String LAST_FRAGMENT_KEY = "LastFragment";
    /**
     * Each tag is given when a fragment is added and later used to find that fragment again, so
     * the add and lookup calls must use the same string.
     */
    private static final String FRAGMENT_TAG_IN = "SearchInQuestionFragment";
    private static final String FRAGMENT_TAG_OUT = "SearchOutQuestionFragment";
    /**
     * Matches the literal "key_word" extra that SearchActivity puts in its intents, and also
     * serves as the argument key for both fragments.
     */
    public static final String KEY_WORD = "key_word";
    /**
     * Tag of the fragment currently shown; onCheckedChanged hides the fragment with this tag
     * before showing the new one.
     */
    private String lastFragmentTag;
    private RadioGroup mPeekMenu;
    private ImageView mInShadow;
    private ImageView mOutShadow;

    private ImageView mBack;
    private EditText mSearchKey;
    private TextView mSearchBtn;
    private TextView mAskBtn;

    /**
     * Each fragment field stays null until that tab is first created or is found by tag after a
     * restore.
     */
    private Fragment mSearchInQuestionFragment;
    private Fragment mSearchOutQuestionFragment;

    private String mKeyWord;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mPeekMenu = (RadioGroup) findView(R.id.rg_peek_question_menu);
        mInShadow = (ImageView) findView(R.id.iv_shadow_in);
        mOutShadow = (ImageView) findView(R.id.iv_shadow_out);
        mBack = (ImageView) findView(R.id.iv_back);
        mSearchKey = (EditText) findView(R.id.et_search_key);
        mSearchBtn = (TextView) findView(R.id.tv_search_bt);
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        mKeyWord = getIntent().getStringExtra(KEY_WORD);
        mSearchKey.setText(mKeyWord);
        // Runs after mKeyWord is read, so the first fragment's arguments carry the incoming
        // keyword.
        initFragment(savedInstanceState);
    }

    /**
     * 首次进入时添加站内问题fragment，恢复时先隐藏已有的fragment
     *
     * @param savedInstanceState
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        if (savedInstanceState == null) {
            // 第一级fragment
            mSearchInQuestionFragment = new SearchInQuestionFragment();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_WORD, mKeyWord);
            mSearchInQuestionFragment.setArguments(bundle);
            // Only the in-question fragment is added on first entry; the out-question one is
            // created later in onCheckedChanged when its tab is first picked.
            ft.add(R.id.mFragmentContainerLayout, mSearchInQuestionFragment, FRAGMENT_TAG_IN);
            lastFragmentTag = FRAGMENT_TAG_IN;

        } else {
            mSearchInQuestionFragment = getSupportFragmentManager()
                    .findFragmentByTag(FRAGMENT_TAG_IN);
            mSearchOutQuestionFragment = getSupportFragmentManager()
                    .findFragmentByTag(FRAGMENT_TAG_OUT);
            // Falls back to the in tag when the saved state does not hold it; onSaveInstanceState
            // writes LAST_FRAGMENT_KEY.
            lastFragmentTag = savedInstanceState.getString(LAST_FRAGMENT_KEY, FRAGMENT_TAG_IN);

            // After a restore both existing fragments are hidden, then the one last shown is shown
            // again.
            if (mSearchInQuestionFragment != null
                    && mSearchInQuestionFragment.getTag().equals(FRAGMENT_TAG_IN)) {
                ft.hide(mSearchInQuestionFragment);
            }

            if (mSearchOutQuestionFragment != null
                    && mSearchOutQuestionFragment.getTag().equals(FRAGMENT_TAG_OUT)) {
                ft.hide(mSearchOutQuestionFragment);
            }
            // Looked up again by the restored tag, so a missing fragment is skipped instead of
            // shown.
            Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
            if (lastFragment != null) {
                ft.show(lastFragment);
            }

        }
        // One commit applies every add, hide and show queued above together.
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this value a restore falls back to FRAGMENT_TAG_IN and shows the first tab.
        outState.putString(LAST_FRAGMENT_KEY, lastFragmentTag);
    }

    @Override
    protected void setListener() {
        mPeekMenu.setOnCheckedChangeListener(this);
        mBack.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Updating mKeyWord also changes the arguments that onCheckedChanged gives a
                    // fragment it creates later; fragments that already exist keep the keyword
                    // they were created with.
                    mKeyWord = mSearchKey.getText().toString();
                    if (TextUtils.isEmpty(mKeyWord)) {
                        ToastUtils.showToastShort(mContext, "搜索内容不能为空");
                    } else {
                        // Posts the raw keyword String on the bus, where any subscriber for a
                        // String receives it.
                        AppBus.getInstance().post(mKeyWord);
                    }
                    // Returns true even when the text is empty, so the search action is consumed
                    // in both cases.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_bt:
                mKeyWord = mSearchKey.getText().toString();
                if (TextUtils.isEmpty(mKeyWord)) {
                    ToastUtils.showToastShort(mContext, "搜索内容不能为空");
                } else {
                    AppBus.getInstance().post(mKeyWord);
                }
                break;
            case R.id.tv_go_ask:
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Example: lastFragmentTag is FRAGMENT_TAG_IN and the user picks the out tab for the first
        // time, so the in fragment is hidden, a new out fragment is added under FRAGMENT_TAG_OUT
        // with the current keyword, and the tag becomes FRAGMENT_TAG_OUT. Switching back shows the
        // existing in fragment without adding it again.
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // 隐藏上次显示的fragment
        Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(
                lastFragmentTag);
        if (lastFragment != null) {
            ft.hide(lastFragment);
        }
        // The bundle is built on every switch but is used only when a fragment is created for the
        // first time.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WORD, mKeyWord);
        switch (i) {
            case R.id.rb_in_question:
                // The shadow under the selected tab is made visible. INVISIBLE keeps the other
                // shadow's layout space, so the tab row does not shift.
                mInShadow.setVisibility(View.VISIBLE);
                mOutShadow.setVisibility(View.INVISIBLE);
                if (mSearchInQuestionFragment == null) {
                    mSearchInQuestionFragment = new SearchInQuestionFragment();
                    mSearchInQuestionFragment.setArguments(bundle);
                    ft.add(R.id.mFragmentContainerLayout, mSearchInQuestionFragment, FRAGMENT_TAG_IN);
                } else {
                    ft.show(mSearchInQuestionFragment);
                }
                lastFragmentTag = FRAGMENT_TAG_IN;
                break;
            case R.id.rb_out_quesiton:
                mInShadow.setVisibility(View.INVISIBLE);
                mOutShadow.setVisibility(View.VISIBLE);
                if (mSearchOutQuestionFragment == null) {
                    mSearchOutQuestionFragment = new SearchOutQuestionFragment();
                    mSearchOutQuestionFragment.setArguments(bundle);
                    ft.add(R.id.mFragmentContainerLayout, mSearchOutQuestionFragment, FRAGMENT_TAG_OUT);
                } else {
                    ft.show(mSearchOutQuestionFragment);
                }
                lastFragmentTag = FRAGMENT_TAG_OUT;
                break;
        }
        ft.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart and is undone in onDestroy, pairing with the keyword
        // posts made from this screen.
        AppBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppBus.getInstance().unregister(this);
    }
}
