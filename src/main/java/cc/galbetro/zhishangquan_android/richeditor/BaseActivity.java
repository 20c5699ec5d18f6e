package cc.galbetro.zhishangquan_android.richeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * Fixes the order of setup in onCreate and sends every click to onViewClick.
 */
public abstract class BaseActivity  extends Activity implements View.OnClickListener{

    /** 界面初始化 */
    protected abstract int getLayoutResId();

    /**
     * 初始化view
     *
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化数据
     *
     * @param intent
     * @param savedInstanceState
     */
    protected abstract void initData(Intent intent, Bundle savedInstanceState);

    /** 设置事件监听 */
    protected abstract void setListener();

    /**
     * 统一处理按钮事件
     *
     * @param view
     */
    protected abstract void onViewClick(View view);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResID = getLayoutResId();
        // A value of 0 or less skips setContentView, so the subclass must build its own view
        // hierarchy.
        if (layoutResID > 0)
            setContentView(layoutResID);
        initView(savedInstanceState);
        Intent data = getIntent();
        initData(data, savedInstanceState);
        setListener();
    }

    protected void log(Object object) {
        // Null is ignored, so callers need not check first.
        if (object != null)
            Log.d(getClass().getSimpleName(), object.toString());
    }

    protected void show(Object object) {
        if (object != null)
            Toast.makeText(this, object.toString(), Toast.LENGTH_SHORT).show();
    }


    protected <T extends View> T findView(int viewId) {
        T t = null;
        // Ids of 0 or less return null without a lookup; the unchecked cast fails at the call site
        // if the view type differs.
        if (viewId > 0) {
            t = (T) findViewById(viewId);
        }
        return t;
    }
    protected <T extends View> T findView(View root, int viewId) {
        T t = null;
        if (root != null && viewId > 0) {
            t = (T) root.findViewById(viewId);
        }
        return t;
    }
}
