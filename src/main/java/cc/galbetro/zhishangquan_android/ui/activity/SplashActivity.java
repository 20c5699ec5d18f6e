/*
 * Splash screen that fades the logo in from half to full opacity over one second. When the fade
 * ends, it opens MainActivity and finishes itself. There are no clicks or listeners.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.ui.base.BaseActivity;

/**
 * Description: 欢迎页
 */

public class SplashActivity extends BaseActivity {


    private ImageView mLogo;
    private Animation anim;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mLogo = (ImageView) findView(R.id.iv_logo);

    }


    @Override
    protected void initData(Intent intent, Bundle savedInstanceState) {
        // Alpha runs from 0.5 to 1.0 over 1000 ms, so the screen lasts about one second.
        anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                intent2Activity(MainActivity.class);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLogo.startAnimation(anim);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }



}
