/*
 * Guide page for binding a WeChat account. It loads the current user's details, passing -1L as the
 * id. Only when that user has no openid does it build a binding-page URL carrying the stored
 * access token, show it as text and load a QR code image for it from the server. The copy button
 * puts the shown URL text on the clipboard.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.UserDetailBean;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.GlideUtils;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;
import cc.galbetro.zhishangquan_android.util.common.ToastUtils;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

/**
 * Description: 引导绑定微信
 */

public class ToBindWeixinActivity extends BaseActivity {
    private UserDetailBean userBean;
    private ImageView mQr;
    private TextView mWebUrl;
    private TextView mCopy;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_to_bind_weixin;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mQr = (ImageView) findView(R.id.iv_Qr);
        mWebUrl = (TextView) findView(R.id.tv_web_url);
        mCopy = (TextView) findView(R.id.tv_copy);
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("如何绑定微信账号")
                .build();
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        UserApiImpl.getUserDetailById(mContext, -1L, new ResponseCallBack<ResponseModel<UserDetailBean>>() {
            @Override
            public void onSuccess(ResponseModel<UserDetailBean> responseModel) {
                userBean = responseModel.data;
                if (null != userBean) {
                    String openId = userBean.getOpenid();
                    // An account that already has an openid gets no URL and no QR code; the text
                    // and image keep their layout contents.
                    if (TextUtils.isEmpty(openId)) {
                        String accessToken = (String) SPUtils.get(mContext, "accessToken", "");
                        String url = "https://www.app-host.example/page_bind_wechat.html?id=" + accessToken;
                        mWebUrl.setText(url);
                        // The QR image is requested from the server with the binding-page URL
                        // appended as its url parameter, and GlideUtils loads it into mQr.
                        String imageUrl = "https://api.app-host.example/wxpay/getQr?url=" + url;
                        GlideUtils.loadImage(imageUrl, mContext, mQr);
                    }
                }
            }

            @Override
            public void onFailure(ResponseModel<UserDetailBean> responseModel) {
                ToastUtils.showToastShort(mContext, responseModel.getException());
            }
        });
    }

    @Override
    protected void setListener() {
        mCopy.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()){
            case R.id.tv_copy:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever mWebUrl currently shows. Before the user details arrive, or for
                // an already bound account, that is the layout's initial text.
                cm.setText(mWebUrl.getText());
                ToastUtils.showToastShort(this, "复制成功");
                break;
        }
    }
}
