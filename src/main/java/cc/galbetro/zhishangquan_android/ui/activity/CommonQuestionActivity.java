/*
 * Shows a static help page. The layout carries all of the content, and initView only sets the
 * title bar text, so the data, listener and click hooks stay empty.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.util.common.TitleBuilder;

/**
 * Description: 常见问题页面(提现相关), static text from the layout.
 */

public class CommonQuestionActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_question;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        new TitleBuilder(this)
                .setTitleText("常见问题")
                .build();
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
