package cc.galbetro.zhishangquan_android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import cc.galbetro.zhishangquan_android.ui.activity.LoginActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.util.net.ResponseCallBack;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends AppTestBase {

    private static final String[] SESSION_KEYS = {"accessToken", "userJson", "userId", "userName", "userIcon"};

    private static boolean sessionCleared() {
        return Collections.disjoint(Arrays.asList(SESSION_KEYS),
                context().getSharedPreferences("share_data", 0).getAll().keySet());
    }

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
        TextView name = main.findViewById(R.id.tv_username);
        waitFor(() -> ("用户" + user.mobile.substring(7)).equals(name.getText().toString()));

        click(main, R.id.bt_login_out);
        assertFalse(confirmed("确定退出有才有财吗").isShowing());
        assertTrue(sessionCleared());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_unLogin).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bt_login_out).getVisibility());

        String[] answer = new String[1];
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
        call("GET", "/user/logout", null, user.token);
        MainActivity main = mineTab();
        waitFor(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));

        confirmed("用户信息过期, 请重新登录");
        assertTrue(sessionCleared());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(main.isFinishing());
    }
}
