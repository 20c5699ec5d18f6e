/*
 * User agreement screen that shows a bundled HTML page from the app's assets in a WebView under a
 * title bar. The page is loaded in initView. There is no intent data and there are no click
 * handlers, so the other hooks stay empty.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;

/**
 * Description: 使用协议
 */

public class UserAgreementActivity extends BaseActivity {
    private WebView mContent;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_use_agreement;
    }

    private void initTitle() {
        new TitleBuilder(this)
                .setTitleText("有才有财用户协议")
                .build();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mContent = (WebView) findView(R.id.wv_content);
        // The agreement page is loaded directly from the asset folder as soon as the WebView is
        // found.
        mContent.loadUrl(" file:///android_asset/page_agreement.html ");
    }


    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }



}
