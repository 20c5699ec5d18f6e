/*
 * Shows another user's profile page. The user id and avatar URL come from the launching intent. A
 * background thread fetches the avatar as a 100x100 and then a 500x500 bitmap, posting message 1
 * and then 2 to the main-thread handler, which sets the blurred header and then enables the
 * tap-to-enlarge dialog. The profile request fills the title, intro, profit, counts and follow
 * label, and keeps the bean for later follow and unfollow count changes. A radio group switches
 * between a questions-asked fragment and a questions-answered fragment, tracked by tag so the
 * shown one survives recreation. initView must run before initData, which reads mUserId and the
 * views it sets.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.FansApiImpl;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.UserDetailBean;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.ui.fragment.OtherPersonQuestionAnsweredFragment;
import cc.galbetro.zhishangquan_android.ui.fragment.OtherPersonQuestionFragment;
import cc.galbetro.zhishangquan_android.util.common.DisplayUtils;
import cc.galbetro.zhishangquan_android.util.common.DrawableBlurUtil;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.NumberUtil;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;
import cc.galbetro.zhishangquan_android.widget.CircleImageView;
import cc.galbetro.zhishangquan_android.widget.RadioButtonWithNum;
import cc.galbetro.zhishangquan_android.widget.RadioButtonWithShadow;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

/**
 * 他人主页
 */

public class PersonInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Intent extra keys. USER_ID is read with a default of -1, so a missing id becomes -1.
     */
    public static final String USER_ICON = "userIcon";
    public static final String USER_ID = "userId";
    /**
     * Bundle key under which onSaveInstanceState stores lastFragmentTag and initFragment reads it
     * back.
     */
    private static final String LAST_FRAGMENT_KEY = "LastFragment";
    /**
     * Tags given to ft.add and later used by findFragmentByTag. They must stay distinct, because
     * the lookup by tag decides which fragment is hidden and which is shown.
     */
    private static final String FRAGMENT_TAG_QUESTION = "OtherPersonQuestionFragment";
    private static final String FRAGMENT_TAG_ANSWER = "OtherPersonQuestionAnsweredFragment";
    /**
     * Written by the background thread. The handler reads mIconBitmap only after message 1 and
     * mIconBigBitmap only after message 2, so each is already assigned when read.
     */
    private Bitmap mIconBitmap;
    private Bitmap mIconBigBitmap;
    private TextView mTitleName;
    private ImageView mback;
    private LinearLayout ll_header;
    //头像加载完成后设置头部模糊背景，大图加载完成后允许点击头像查看大图
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent right after the 100x100 bitmap is stored. Any other value reaches
            // the else branch, and only 2 is ever sent, after the 500x500 bitmap. Until then the
            // avatar has no click listener.
            if (msg.what == 1) {
                // The handler was built on the main thread, so this runs there. It runs only after
                // initView returns, which means ll_header has been assigned even though the thread
                // starts first.
                ll_header.setBackgroundDrawable(DrawableBlurUtil.BoxBlurFilter(mIconBitmap));
            } else {
                mUserIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBigPicture(mIconBigBitmap);
                    }
                });
            }
        }
    };
    /**
     * -1 when the intent carries no id. It is passed to fragments, API calls and the started
     * activities.
     */
    private int mUserId;
    /**
     * Null until the profile request succeeds. It is passed as answerName when asking a question.
     */
    private String mUserName;
    private CircleImageView mUserIcon;
    private TextView mFocus;
    private TextView mProfit;
    private RadioGroup mRgMenuQuestion;
    private RadioButtonWithNum mRbQuestion;
    private RadioButtonWithShadow mRbQuestionAnswered;
    private Fragment mQuestionFragment;
    private Fragment mAnsweredQuestionFragment;
    /**
     * Tag of the fragment currently shown. It is hidden on the next tab switch and saved across
     * recreation.
     */
    private String lastFragmentTag;
    private TextView mSendQuestion;
    private LinearLayout mFans;
    private LinearLayout mMasters;
    private ImageView mRbQuestionImg;
    private ImageView mRbAnswerImg;
    private String mIconUrl;
    /**
     * Profile from the last successful request, or null. The follow callbacks change its fan
     * count.
     */
    private UserDetailBean bean;
    private TextView mIntroduction;
    private TextView mFansNum;
    private TextView mFocusNum;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read here, before the thread starts, because the thread loads this URL.
        mIconUrl = (getIntent().getStringExtra(USER_ICON));
        mUserId = (getIntent().getIntExtra(USER_ID, -1));
        // Glide's get() blocks until the image is ready, so it runs off the main thread. The two
        // loads run one after the other, so the blur can appear before the large image is fetched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取头像bitmap，供模糊背景和大图使用
                    mIconBitmap = Glide.with(mContext)
                            .load(mIconUrl)
                            .asBitmap()
                            .into(100, 100).get();
                    handler.sendEmptyMessage(1);
                    // Loaded separately at 500x500 so the enlarge dialog has a sharper image than
                    // the 100x100 one used for the blur.
                    mIconBigBitmap = Glide.with(mContext)
                            .load(mIconUrl)
                            .asBitmap()
                            .into(500, 500).get();
                    handler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        ll_header = (LinearLayout) findView(R.id.ll_header);
        mFans = (LinearLayout) findView(R.id.ll_fans);
        mMasters = (LinearLayout) findView(R.id.ll_master);
        mUserIcon = (CircleImageView) findView(R.id.cv_icon);
        mFocus = (TextView) findView(R.id.tv_focus);
        mProfit = (TextView) findView(R.id.tv_profit);
        mIntroduction = (TextView) findView(R.id.tv_introduction);

        mFansNum = (TextView) findView(R.id.tv_fans_num);
        mFocusNum = (TextView) findView(R.id.tv_focusNum);

        mRgMenuQuestion = (RadioGroup) findView(R.id.rg_other_menu);
        mRbQuestion = (RadioButtonWithNum) findView(R.id.rb_other_question);
        mRbQuestionAnswered = (RadioButtonWithShadow) findView(R.id.rb_other_question_answered);
        mTitleName = (TextView) findView(R.id.tv_title);
        mback = (ImageView) findView(R.id.iv_back);
        mSendQuestion = (TextView) findView(R.id.tv_send_question);
        // Both tab indicator images are flipped between visible and invisible in onCheckedChanged.
        mRbQuestionImg = (ImageView) findViewById(R.id.iv_other_question);
        mRbAnswerImg = (ImageView) findViewById(R.id.iv_other_answer);
    }

    /**
     * A fresh start adds only the question list and marks it as last shown. After a restore, the
     * fragment manager has already recreated any fragments, so they are looked up by tag instead
     * of added again, both are hidden, and the one of the saved lastFragmentTag is shown again.
     * lastFragmentTag falls back to the question tag when no saved value exists.
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState == null) {
            mQuestionFragment = new OtherPersonQuestionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("userId", mUserId);
            mQuestionFragment.setArguments(bundle);
            ft.add(R.id.mFragmentContainerLayout, mQuestionFragment, FRAGMENT_TAG_QUESTION);
            lastFragmentTag = FRAGMENT_TAG_QUESTION;
        } else {
            mQuestionFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_QUESTION);
            mAnsweredQuestionFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ANSWER);
            lastFragmentTag = savedInstanceState.getString(LAST_FRAGMENT_KEY, FRAGMENT_TAG_QUESTION);
            // The tag check repeats the lookup condition. Both restored fragments are hidden
            // first, so that exactly the last one is shown.
            if ((mQuestionFragment != null) && (mQuestionFragment.getTag().equals(FRAGMENT_TAG_QUESTION))) {
                ft.hide(mQuestionFragment);
            }
            if ((mAnsweredQuestionFragment != null) && (mAnsweredQuestionFragment.getTag().equals(FRAGMENT_TAG_ANSWER))) {
                ft.hide(mAnsweredQuestionFragment);
            }
            // If the saved tab's fragment was never created, nothing is shown until a tab is
            // picked.
            Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(lastFragmentTag);
            if (lastFragment != null) {
                ft.show(lastFragment);
            }
        }
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(LAST_FRAGMENT_KEY, lastFragmentTag);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The previous fragment is found by tag rather than by field, so this still works after a
        // restore refilled the fields from the fragment manager.
        Fragment lastFragment = (getSupportFragmentManager().findFragmentByTag(lastFragmentTag));
        if (lastFragment != null) {
            //先隐藏上一次的Fragment
            ft.hide(lastFragment);
        }
        // Used only when a fragment is created for the first time. An existing fragment keeps the
        // arguments it was created with.
        Bundle bundle = new Bundle();
        bundle.putInt("userId", mUserId);
        switch (checkedId) {
            case R.id.rb_other_question://第一个问题Fragment
                mRbQuestionImg.setVisibility(View.VISIBLE);
                mRbAnswerImg.setVisibility(View.INVISIBLE);
                // A null field means this tab's fragment does not exist yet. It is created once,
                // and after that it is only shown again, so its state and list are kept.
                if (mQuestionFragment == null) {
                    mQuestionFragment = new OtherPersonQuestionFragment();
                    mQuestionFragment.setArguments(bundle);
                    ft.add(R.id.mFragmentContainerLayout, mQuestionFragment, FRAGMENT_TAG_QUESTION);
                } else {
                    ft.show(mQuestionFragment);
                }
                // Updated on every switch, so the next switch hides this fragment and a save
                // stores this tab.
                lastFragmentTag = FRAGMENT_TAG_QUESTION;
                break;
            case R.id.rb_other_question_answered://第二个问题Fragment
                mRbQuestionImg.setVisibility(View.INVISIBLE);
                mRbAnswerImg.setVisibility(View.VISIBLE);
                if (mAnsweredQuestionFragment == null) {
                    mAnsweredQuestionFragment = new OtherPersonQuestionAnsweredFragment();
                    mAnsweredQuestionFragment.setArguments(bundle);
                    ft.add(R.id.mFragmentContainerLayout, mAnsweredQuestionFragment, FRAGMENT_TAG_ANSWER);
                } else {
                    ft.show(mAnsweredQuestionFragment);
                }
                lastFragmentTag = FRAGMENT_TAG_ANSWER;
                break;
        }
        ft.commit();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // The logged-in id is stored under "userId" with the same -1 default. If neither id
        // exists, both are -1 and the own-profile branch is taken.
        int loginUserId = (int) SPUtils.get(mContext, "userId", -1);
        // On one's own page, the follow and ask buttons are hidden and the tabs read as "mine".
        if (mUserId == loginUserId) {
            mFocus.setVisibility(View.INVISIBLE);
            mSendQuestion.setVisibility(View.INVISIBLE);
            mRbQuestion.setText("我的问");
            mRbQuestionAnswered.setText("我的答");
        }
        GlideUtils.loadHeaderImage(mIconUrl, mContext, mUserIcon);
        // Asynchronous. The fragments are set up right away, without waiting for the profile.
        getPersonInfo();
        initFragment(savedInstanceState);

    }

    private void getPersonInfo() {
        UserApiImpl.getUserDetailById(mContext, mUserId, new ResponseCallBack<ResponseModel<UserDetailBean>>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The bean is kept so the follow and unfollow callbacks can adjust its fan count.
                // If the request fails or returns no data, the view keeps its layout defaults and
                // bean stays null.
                bean = (UserDetailBean) responseModel.data;
                if (bean != null) {
                    bindPersonView(bean);
                    mUserName = bean.getUserName();
                }
            }

            @Override
            public void onFailure(ResponseModel responseModel) {

            }
        });

    }

    /**
     * The follow label changes only when isFocus is 1. Otherwise the layout's own text stays.
     * onViewClick compares this label with "已关注" to choose between unfollow and follow.
     */
    private void bindPersonView(UserDetailBean bean) {
        if (bean.getIsFocus() == 1) {
            mFocus.setText("已关注");
            mFocus.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_gray));
        }
        mTitleName.setText(bean.getUserName() + "的主页");
        if (!TextUtils.isEmpty(bean.getIntroduction())) {
            mIntroduction.setText(bean.getIntroduction());

        } else {
            mIntroduction.setText("TA很懒,什么也没有留下~");
        }
        mProfit.setText("总收益:" + NumberUtil.roundWithtwo(bean.getProfit(), 100) + "元");
        // Appending "" turns the int into text, so setText takes the CharSequence overload rather
        // than treating the number as a string resource id.
        mFansNum.setText(bean.getFansNum() + "");
        mFocusNum.setText(bean.getFocusNum() + "");
        mRbQuestion.setNum(bean.getQuestionNum());
        mRbQuestionAnswered.setNum(bean.getAnswerNum());
    }

    @Override
    protected void setListener() {
        // The avatar is not registered here. The handler adds its listener once the large bitmap
        // exists.
        mRgMenuQuestion.setOnCheckedChangeListener(this);
        mback.setOnClickListener(this);
        mSendQuestion.setOnClickListener(this);
        mFans.setOnClickListener(this);
        mMasters.setOnClickListener(this);
        mFocus.setOnClickListener(this);
    }

    /**
     * 点击头像显示用户大头像
     */
    private void getBigPicture(Bitmap bitmap) {
        View imgEntryView = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.dialog_photo_entry, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        ImageView img = (ImageView) imgEntryView.findViewById(R.id.large_image);
        if (bitmap != null) {
            int scaleWidth = DisplayUtils.getScreenWidthPixels(this);
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // Multiplying before dividing keeps integer precision. Example: a 500x500 bitmap on a
            // 1080-pixel-wide screen gives 500*1080/500 = 1080, so the image is 1080x1080.
            int scaleHeight = height * scaleWidth / width;
            // The cast requires large_image's parent in dialog_photo_entry to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
            lp.width = scaleWidth;
            lp.height = scaleHeight;
            img.setLayoutParams(lp);
            img.setImageBitmap(bitmap);
            dialog.setView(imgEntryView);//自定义dialog
            dialog.show();
        }
        // 点击布局文件（也可以理解为点击大图）后关闭dialog，这里的dialog不需要按钮
        imgEntryView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send_question://向Ta提问
                Intent intent = new Intent(mContext, AskOtherActivity.class);
                intent.putExtra("answerId", mUserId);
                // Null if the profile has not loaded yet.
                intent.putExtra("answerName", mUserName);
                startActivity(intent);
                break;
            case R.id.tv_focus://关注
                // The follow state comes from the label text, which bindPersonView and the two
                // callbacks below keep up to date.
                final String focusText = mFocus.getText().toString();
                if ("已关注".equals(focusText)) {
                    // The label flips only in onSuccess. A failed request leaves the button as it
                    // was, so the next tap tries the same action again.
                    FansApiImpl.deleteMaster(mContext, mUserId, new ResponseCallBack<ResponseModel>() {
                        @Override
                        public void onSuccess(ResponseModel responseModel) {
                            mFocus.setText("关注TA");
                            mFocus.setBackgroundResource(R.drawable.bg_btn_reward);
                            // The count is changed in both the view and the bean, so repeated
                            // toggles stay consistent. For example, 10 fans becomes 11 after
                            // following and 10 again after unfollowing. Without a loaded profile
                            // there is no count to change.
                            if (bean != null) {
                                mFansNum.setText((bean.getFansNum() - 1) + "");
                                bean.setFansNum((bean.getFansNum() - 1));
                            }
                        }

                        @Override
                        public void onFailure(ResponseModel responseModel) {
                            // Shows the server's exception text as a short toast.
                            ToastUtils.showToastShort(mContext, responseModel.getException());
                        }
                    });

                } else {
                    FansApiImpl.createMaster(mContext, mUserId, new ResponseCallBack<ResponseModel>() {
                        @Override
                        public void onSuccess(ResponseModel responseModel) {
                            mFocus.setText("已关注");
                            mFocus.setBackgroundResource(R.drawable.bg_btn_gray);
                            // The count increases only after the server confirms the follow. On
                            // failure, the label and count stay as they were and a toast is shown.
                            // Without a loaded profile only the label changes.
                            if (bean != null) {
                                mFansNum.setText((bean.getFansNum() + 1) + "");
                                bean.setFansNum((bean.getFansNum() + 1));
                            }
                        }

                        @Override
                        public void onFailure(ResponseModel responseModel) {
                            ToastUtils.showToastShort(mContext, responseModel.getException());
                        }
                    });

                }

                break;
            case R.id.ll_fans://他的粉丝
                Intent intent_fans = new Intent(mContext, MineFansActivity.class);
                // The viewed user's id, so that list shows this user's fans rather than the
                // logged-in user's.
                intent_fans.putExtra("userId", mUserId);
                startActivity(intent_fans);
                break;

            case R.id.ll_master://大师
                Intent intent_master = new Intent(mContext, MineMastersActivity.class);
                // As with fans, the viewed user's id selects whose followed users are listed.
                intent_master.putExtra("userId", mUserId);
                startActivity(intent_master);
                break;

            default:
                break;
        }

    }

}
