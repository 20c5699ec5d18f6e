/*
 * Robolectric tests of the mine tab in MainActivity: the logged-out layout, the profile and badges
 * when logged in, logging out, a token the server refuses, and a profile that fails to load.
 * sessionCleared() checks the app's "share_data" preferences for the five session keys.
 * confirmed() checks the title of the latest dialog and presses its confirm button. editInfo()
 * changes one profile field on the backend with the user's token, so a later reload can be told
 * apart from the earlier one.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.api.impl.UserApiImpl;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.bean.response.UserDetailBean;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.MineAnswerReadEvent;
import cc.galbetro.zhishangquan_android.event.MinePeekReadEvent;
import cc.galbetro.zhishangquan_android.event.MineQuestionReadEvent;
import cc.galbetro.zhishangquan_android.event.MineRefresh;
import cc.galbetro.zhishangquan_android.ui.activity.LoginActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MineFansActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MineMastersActivity;
import cc.galbetro.zhishangquan_android.ui.activity.SettingActivity;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends AppTestBase {

    /**
     * Preference keys that make up a stored login; all of them must be gone after a logout.
     */
    private static final String[] SESSION_KEYS = {"accessToken", "userJson", "userId", "userName", "userIcon"};

    /**
     * Collections.disjoint is true when none of the session keys is stored. Other keys in the same
     * preferences may remain.
     */
    private static boolean sessionCleared() {
        return Collections.disjoint(Arrays.asList(SESSION_KEYS),
                context().getSharedPreferences("share_data", 0).getAll().keySet());
    }

    /**
     * Returns the dialog so the caller can check that confirming closed it.
     */
    private static Dialog confirmed(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        return dialog;
    }

    @Test
    public void loggingOutClearsTheSessionAndTheHeaderAndShowsTheLoggedOutLayout() {
        User user = logIn(signUp());
        MainActivity main = mineTab();
        // The default name is "用户" followed by the mobile from its eighth character on.
        waitFor(() -> ("用户" + user.mobile.substring(7)).equals(text(mine(main), R.id.tv_username)));

        click(main, R.id.bt_login_out);
        // Confirming the logout dialog must close it before the session and layout are checked.
        assertFalse(confirmed("确定退出有才有财吗").isShowing());
        assertTrue(sessionCleared());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_unLogin).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bt_login_out).getVisibility());

        // A one-element array lets the anonymous callback report back to the test thread.
        String[] answer = new String[1];
        // After logout, a detail request must fail with "请登录"; the success marker would show that
        // it had been accepted.
        UserApiImpl.getUserDetailById(main, -1L, new ResponseCallBack<ResponseModel<UserDetailBean>>() {
            @Override
            public void onSuccess(ResponseModel<UserDetailBean> responseModel) {
                answer[0] = "sent with a token";
            }

            @Override
            public void onFailure(ResponseModel<UserDetailBean> responseModel) {
                answer[0] = responseModel.getException();
            }
        });
        waitFor(() -> answer[0] != null);
        assertEquals("请登录", answer[0]);
    }

    @Test
    public void aTokenTheServerRefusesAsksToLogInAgainAndConfirmingOpensTheLoginScreen() {
        User user = logIn(signUp());
        // Logs the token out on the server only, so the app still holds a token the backend
        // refuses.
        call("GET", "/user/logout", null, user.token);
        MainActivity main = mineTab();
        waitFor(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));

        confirmed("用户信息过期, 请重新登录");
        assertTrue(sessionCleared());
        // The login screen is started from the application, which needs FLAG_ACTIVITY_NEW_TASK.
        // MainActivity itself stays open.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(main.isFinishing());
    }

    /**
     * Gson turns the value into a number or string tree, so one helper serves every field type.
     */
    private static void editInfo(User user, String key, Object value) {
        JsonObject body = new JsonObject();
        body.add(key, new com.google.gson.Gson().toJsonTree(value));
        call("POST", "/user/editInfo", body, user.token);
    }

    @Test
    public void loggedOutShowsTheLoginPromptAndEntriesAskForALogin() {
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_unLogin).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bt_login_out).getVisibility());

        // While logged out, the question entry shows the login-needed dialog and starts no
        // activity.
        main.findViewById(R.id.tv_mine_quesiton).performClick();
        assertEquals("需要先登录哦", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.ll_unLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInShowsTheProfileBadgesAndCountsAndReloads() {
        User me = logIn(signUp());
        User fan = signUp();
        // Sex 1 must show the boy icon.
        editInfo(me, "sex", 1);
        editInfo(me, "introduction", "爱提问");
        int mine = ask(me, "我的问题", null);
        // Ten other users answer my question; the unread badge must show this as "9+".
        for (int i = 0; i < 10; i++) {
            answer(signUp(), "/answer/answerQuestion", mine, "<p>回答" + i + "</p>");
        }
        int toMe = ask(fan, "问你的私问", me);
        answer(me, "/answer/personally", toMe, "我的回答");
        JsonObject follow = new JsonObject();
        follow.addProperty("masterId", me.id);
        call("POST", "/fans/create", follow, fan.token);

        MainActivity main = mineTab();
        View view = mine(main);
        waitFor(() -> text(view, R.id.tv_username).length() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals("用户" + me.mobile.substring(7), text(view, R.id.tv_username));
        assertEquals("爱提问", text(view, R.id.tv_introduction));
        assertEquals(R.mipmap.boy, shadowOf(((ImageView) main.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
        assertEquals("累计收益\n10元", text(view, R.id.tv_profit));
        assertEquals("9+", text(view, R.id.tv_unread_quesiton_count));
        assertEquals("1", text(view, R.id.tv_unread_answer_count));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_peek_count).getVisibility());
        assertEquals("(1人)", text(view, R.id.tv_mine_fans_num));
        assertEquals("(0人)", text(view, R.id.tv_mine_master_num));

        // Marks my question's answers read on the backend. The read event must then reload the
        // profile and hide the badge.
        JsonObject read = new JsonObject();
        read.addProperty("questionId", mine);
        call("POST", "/question/answerRead", read, me.token);
        AppBus.getInstance().post(new MineQuestionReadEvent());
        waitFor(() -> main.findViewById(R.id.tv_unread_quesiton_count).getVisibility() == View.INVISIBLE);

        // Each event must reload the profile. The introduction is set to the event's class name
        // first, so each reload shows a new value.
        Object[] events = {new MineRefresh(), new MineAnswerReadEvent(), new MinePeekReadEvent()};
        for (Object event : events) {
            String intro = event.getClass().getSimpleName();
            editInfo(me, "introduction", intro);
            AppBus.getInstance().post(event);
            waitFor(() -> intro.equals(text(view, R.id.tv_introduction)));
        }
        editInfo(me, "userName", "新名字");
        ((MineFragment) main.getSupportFragmentManager().findFragmentByTag("MineFragment")).onRefresh();
        waitFor(() -> "新名字".equals(text(view, R.id.tv_username)));

        view.findViewById(R.id.tv_mine_fans).performClick();
        assertEquals("我的粉丝", text(startedBy(main, MineFansActivity.class), R.id.titlebar_tv));
        view.findViewById(R.id.tv_mine_master).performClick();
        startedBy(main, MineMastersActivity.class);
    }

    @Test
    public void settingsOpenWhenTheProfileFailedToLoad() {
        logIn(signUp());
        // With status 200 the next profile request gets the refusal "服务器出错". The settings entry
        // must still open after that failure.
        SERVER.failNext("/user/detail/-1", 200);
        MainActivity main = mineTab();
        waitForToast("服务器出错");
        click(main, R.id.tv_mine_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
