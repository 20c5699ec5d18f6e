/*
 * Robolectric tests for the settings screen, always reached from the Mine tab. They cover the
 * bound mobile number and the bind-mobile entry, and the push switch, which stops JPush and stores
 * its choice in SPUtils under jpushset. They also cover the version check against the test server,
 * which can be switched to offer a newer APK, and the feedback form.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.net.DownloadService;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestBase {

    /** Settings as the Mine tab's 设置 opens them, once the profile has loaded. */
    private static SettingActivity settings() {
        MainActivity main = mineTab();
        // The wait for the username shows that the Mine profile has loaded before settings is
        // opened.
        waitFor(() -> text(mine(main), R.id.tv_username).length() > 0);
        main.findViewById(R.id.tv_mine_setting).performClick();
        return startedBy(main, SettingActivity.class);
    }

    @Test
    public void thePushSwitchStopsAndResumesPushAndIsRemembered() {
        User me = logIn(signUp());
        SettingActivity settings = settings();
        assertEquals(me.mobile, text(settings, R.id.tv_mobile));
        // When a mobile is already bound, the arrow is hidden and the bind entry does nothing.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.iv_go).getVisibility());
        settings.findViewById(R.id.tv_bind_mobile).performClick();
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        CompoundButton push = settings.findViewById(R.id.sb_on_off);
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(context()));
        // The preference holds 2 while push is stopped and 1 when it is on; 1 is also the default
        // read here.
        assertEquals(2, SPUtils.get(context(), "jpushset", 1));
        // A new settings screen must read the stored choice back, so the switch now starts
        // unchecked.
        push = settings().findViewById(R.id.sb_on_off);
        assertFalse(push.isChecked());
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(context()));
        assertEquals(1, SPUtils.get(context(), "jpushset", 1));
    }

    @Test
    public void withoutAMobileBindMobileOpensItsScreen() {
        logIn(weChatUser());
        SettingActivity settings = settings();
        // A WeChat-only user has no mobile, so the field is empty and the bind entry opens its
        // screen.
        assertEquals("", text(settings, R.id.tv_mobile));
        settings.findViewById(R.id.tv_bind_mobile).performClick();
        assertEquals(BindMobileActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theVersionCheckSaysNoUpdateOrOffersTheDownload() {
        logIn(signUp());
        SettingActivity settings = settings();
        assertEquals("(v1.0)", text(settings, R.id.tv_version_name));
        settings.findViewById(R.id.rv_check_version).performClick();
        // The server still reports version 1, the same as the app, so the check ends in a toast
        // and the new-version mark stays hidden.
        waitFor(() -> "没有发现新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, settings.findViewById(R.id.iv_new_status).getVisibility());

        // From here the server offers version 2 with a download URL; the finally block puts
        // version 1 back so later tests see no update.
        SERVER.setVersion(2, SERVER.baseUrl() + "/files/app.apk");
        try {
            SettingActivity newer = settings();
            // The new-version mark is set when the screen loads, before any tap on the check row.
            waitFor(() -> newer.findViewById(R.id.iv_new_status).getVisibility() == View.VISIBLE);
            newer.findViewById(R.id.rv_check_version).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本,确定更新吗？", text(dialog.getWindow().getDecorView(), R.id.tv_title));
            dialog.findViewById(R.id.btn_confirm).performClick();
            // Confirming the update starts DownloadService and passes the APK URL as the url
            // extra.
            Intent service = shadowOf(newer).getNextStartedService();
            assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
            assertEquals(SERVER.baseUrl() + "/files/app.apk", service.getStringExtra("url"));
        } finally {
            SERVER.setVersion(1, null);
        }
    }

    @Test
    public void feedbackIsSentAndAcknowledged() {
        logIn(signUp());
        SettingActivity settings = settings();
        settings.findViewById(R.id.tv_feedback).performClick();
        ReportQuestionActivity feedback = startedBy(settings, ReportQuestionActivity.class);
        assertEquals("问题反馈", text(feedback, R.id.titlebar_tv));
        feedback.findViewById(R.id.bt_report).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        EditText content = feedback.findViewById(R.id.et_content);
        content.setText("提现页面打不开");
        feedback.findViewById(R.id.bt_report).performClick();
        // The content field is cleared once the server accepts the feedback, which marks success.
        waitFor(() -> content.length() == 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提交成功", text(dialog.getWindow().getDecorView(), R.id.tv_tip_title));
        dialog.findViewById(R.id.tv_tip_confirm).performClick();
        assertFalse(dialog.isShowing());
        // Confirming the tip only dismisses the dialog; the feedback screen stays open.
        assertFalse(feedback.isFinishing());
    }
}
