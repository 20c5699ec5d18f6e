/*
 * Edits the user's short introduction: the text arrives in the INTRODUCTION extra and fills the
 * input, and the save button checks it and sends it through UserApiImpl.editUserInfo. On success
 * the same text goes back to the caller under the same key, a MineRefresh event is posted, and the
 * screen closes. On failure the server's message is shown and the screen stays open.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.request.UserEditBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.MineRefresh;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

public class IntroductionActivity extends BaseActivity {

    private EditText mContent;
    private Button mSave;
    /**
     * Key used both for the incoming text and for the result extra, so the caller reads the saved
     * value back under the name it sent.
     */
    public static final String INTRODUCTION = "introduction";


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_introduction;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();

        mContent = findView(R.id.et_content);
        mSave = findView(R.id.btn_save);
    }

    /**
     * 初始化头部
     */
    private void initTitle() {

        new TitleBuilder(this).

                setTitleText("个人简介").
                build();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // If the extra is absent this is null, and the field shows empty.
        String introduction = getIntent().getStringExtra(INTRODUCTION);
        mContent.setText(introduction);
    }

    @Override
    protected void setListener() {
        mSave.setOnClickListener(this);
    }


    @Override
    protected void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                saveEdit();
                break;
        }
    }

    private void saveEdit() {

        // Kept final because the success callback puts this exact string into the result intent.
        final String content = mContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastShort(this, "请输入内容");
            return;
        }

        // length() counts UTF-16 units, so 32 Chinese characters pass and a 33rd fails.
        if (content.length() > 32) {
            ToastUtils.showToastShort(this, "内容不能超过32个字");
            return;
        }

        UserEditBean bean = new UserEditBean();
        bean.setIntroduction(content);
        UserApiImpl.editUserInfo(mContext, bean, new ResponseCallBack<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                // The result is set before finish so the caller gets RESULT_OK with the saved
                // text. The caller does not need to refetch it.
                Intent resultData = new Intent();
                resultData.putExtra(INTRODUCTION,content);
                setResult(RESULT_OK,resultData);
                AppBus.getInstance().post(new MineRefresh());
                finish();
            }

            @Override
            public void onFailure(ResponseModel responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }
}
