/*
 * Lets the user edit HTML in a RichEditor and returns the edited HTML to the calling page.
 * initData reads the starting HTML from the "content" or "affaircontent" extra and normalises it.
 * onAfterInitialLoad loads that HTML into the editor once the editor is ready, and onTextChange
 * keeps mHtmlContent equal to the editor's current HTML. Pressing back calls handleRichData, which
 * adds the customQuote style block on a worker thread and posts the result to mHandler. On the
 * main thread, mHandler sets RESULT_OK with the HTML under "content" and finishes the activity.
 */
package cc.galbetro.zhishangquan_android.richeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.richeditor.widget.RichEditor;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;
import cc.galbetro.zhishangquan_android.widget.IQProgressDialog;

/**
 * 如果编辑的内容没有customQuote样式，加customQuote样式
 */
public class RichEditorActivity extends BaseActivity
        implements RichEditor.AfterInitialLoadListener, RichEditor.OnTextChangeListener {

    // 文本字体大小
    private int mFontSize = 16;

    private static final String CONTENT = "content";
    private ProgressDialog mProgress;
    /**
     * This dialog is separate from BaseActivity's progressDialog, so closeProgressDialog never
     * closes it.
     */
    protected IQProgressDialog mProgressDialog;
    private RichEditor mRichEditor;

    private String mHtmlContent;
    /**
     * Matches only the start of a customQuote style block. handleRichData uses it so that any such
     * block already present, even one with different rules, stops a second block from being added.
     */
    private static final String CUSTOM_QUOTE_STYLE_PREFIX = "<style type=\"text/css\"> .customQuote";
    private static final String CUSTOM_QUOTE_STYLE = "<style type=\"text/css\"> .customQuote { line-height: 20px; padding: 10px; border-left: 5px solid #F39B75; background-color: #F6F6F6; margin-top: 10px; } </style>";
    /**
     * This is the message id that handleRichData posts and mHandler checks.
     */
    private static final int MSG_WHAT_RICH_DATA = 0x0065;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rich_editor;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRichEditor = (RichEditor) findViewById(R.id.rich_editor);

        mRichEditor.setEditorFontSize(mFontSize);
        mRichEditor.setEditorFontColor(getResources().getColor(R.color.white));

        // Gives the editor focus as soon as the view is built.
        mRichEditor.focusEditor();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The upload dialog is built once the window is attached, with outside touches not
        // cancelling it and an empty cancel listener.
        initProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initProgress() {
        mProgress = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setMessage("上传中...");
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // BaseActivity.onCreate calls initData before setListener, so mHtmlContent is set before
        // the editor can report that it is ready.
        if (intent.hasExtra(CONTENT)) {
            mHtmlContent = intent.getStringExtra(CONTENT);
            log("HTML::" + mHtmlContent);
            if (!TextUtils.isEmpty(mHtmlContent)) {
                // 去样式
                mHtmlContent = mHtmlContent.replace(CUSTOM_QUOTE_STYLE, "");

                // 替换引号
                mHtmlContent = mHtmlContent.replaceAll("'", "\"");
                // 去除换行
                mHtmlContent = mHtmlContent.replaceAll("\n", "");
            }
        }
        // This extra is read after "content", so when both extras are present its value overwrites
        // the first.
        if (intent.hasExtra("affaircontent")) {
            mHtmlContent = intent.getStringExtra("affaircontent");
            log("HTML::" + mHtmlContent);
            if (!TextUtils.isEmpty(mHtmlContent)) {
                // 去样式
                mHtmlContent = mHtmlContent.replace(CUSTOM_QUOTE_STYLE, "");
                // 替换引号
                mHtmlContent = mHtmlContent.replaceAll("'", "\"");
                // 去除换行
                mHtmlContent = mHtmlContent.replaceAll("\n", "");
            }
        }

    }

    @Override
    protected void setListener() {
        mRichEditor.setOnInitialLoadListener(this);
        mRichEditor.setOnTextChangeListener(this);
    }

    @Override
    public void onAfterInitialLoad(boolean isReady) {
        // If isReady is false, the editor is left empty.
        if (isReady) {
            // 设置html编辑数据
            mRichEditor.setHtml(mHtmlContent);
        }
    }

    @Override
    public void onTextChange(String text) {
        // The editor reports its whole HTML, so mHtmlContent is the complete current text and not
        // a change.
        mHtmlContent = text;
    }

    @Override
    protected void onViewClick(View v) {

        switch (v.getId()) {

        }
    }

    /**
     * super.onBackPressed is not called; the page closes only when mHandler calls finish after the
     * worker thread posts its result.
     */
    @Override
    public void onBackPressed() {
        // 退出编辑跳回
        handleRichData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current HTML under the same key the result uses, so onRestoreInstanceState
        // can put it back.
        outState.putString(CONTENT, mHtmlContent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the restored HTML replaces whatever initData read from the
        // intent, and mRichEditor already exists.
        mHtmlContent = savedInstanceState.getString(CONTENT);
        // 设置html编辑数据
        mRichEditor.setHtml(mHtmlContent);
    }

    /** 显示加载框 */
    protected void showLoadingDialog() {
        // The dialog is created on first use and then reused.
        if (mProgressDialog == null) {
            mProgressDialog = new IQProgressDialog(this);
        }
        mProgressDialog.setMessage("");
        mProgressDialog.show();
    }

    /** 隐藏加载框 */
    protected void dismissLoadingDialog() {
        // Errors from dismissing, such as an already detached window, are logged instead of
        // thrown.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        } catch (Exception e) {
            log(e.getMessage());
        }
    }

    // 子线程处理html数据
    private void handleRichData() {
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When mHtmlContent is null, the result is an empty string with no style block.
                String htmlContent = "";
                if (mHtmlContent != null) {
                    //有的话，就不拼接了
                    if (mHtmlContent.contains(CUSTOM_QUOTE_STYLE_PREFIX)) {
                        htmlContent = mHtmlContent;
                    } else {
                        htmlContent = CUSTOM_QUOTE_STYLE + mHtmlContent;
                    }
                }
                // The result goes through mHandler so that the dialog, setResult and finish run on
                // the thread that owns mHandler, not on the worker thread.
                Message message = mHandler.obtainMessage();
                message.what = MSG_WHAT_RICH_DATA;
                message.obj = htmlContent;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the activity, which is
     * where this field initialiser runs.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_WHAT_RICH_DATA:
                    // The loading dialog shown by handleRichData is closed before the activity
                    // finishes.
                    dismissLoadingDialog();
                    String htmlContent = (String) msg.obj;
                    Intent data = new Intent();
                    data.putExtra(CONTENT, htmlContent);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
