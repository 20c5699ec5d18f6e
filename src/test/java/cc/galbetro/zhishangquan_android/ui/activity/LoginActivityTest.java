/*
 * Exercises the login screen as reached from the Mine tab: password login, SMS registration,
 * third-party sign-in through ShareSDK, and the user agreement page. A successful login is
 * confirmed through what SPUtils stored (userId, userJson, accessToken) and through the Mine tab
 * refreshing to the user's name. A failure is confirmed by the screen staying open, its spinner
 * dialog closing and the latest toast. Form tests step through validation one field at a time,
 * with each toast naming the first field still wrong. A ShareSDK account given in a test is
 * cleared in a finally block, so later tests begin with none.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    /** The login screen as a person reaches it: the Mine tab's "未登录" area. */
    private static LoginActivity loginScreen(MainActivity main) {
        click(main, R.id.ll_unLogin);
        return startedBy(main, LoginActivity.class);
    }

    /**
     * Shortens the repeated read of the latest toast text.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The Mine tab shows the logged-in user's name once its profile has loaded. */
    private static void waitForProfileOf(MainActivity main, String mobile) {
        // The name shown is "用户" plus the mobile from index 7 on. For an 11-digit number such as
        // 13800001234 that is the last four digits, giving 用户1234.
        waitFor(() -> ("用户" + mobile.substring(7)).equals(text(mine(main), R.id.tv_username)));
    }

    @Test
    public void loggingInFromTheAskTabsPromptSavesTheSessionAndRefreshesTheTabs() {
        User user = signUp();
        MainActivity main = mineTab();
        ((ViewGroup) main.findViewById(R.id.tl_bottom_menu)).getChildAt(1).performClick();
        // The tab click only takes effect once the main looper runs, so it is idled before the ask
        // page's title field is used.
        shadowOf(Looper.getMainLooper()).idle();
        TextView askTitle = main.findViewById(R.id.et_question_title);
        askTitle.setText("一个草稿问题");
        // With no one logged in, the latest dialog at this point is the login prompt. Its confirm
        // button opens Login from the main activity.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("需要先登录哦", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        prompt.findViewById(R.id.btn_confirm).performClick();
        LoginActivity login = startedBy(main, LoginActivity.class);

        type(login, R.id.et_login_mobile, user.mobile);
        type(login, R.id.et_login_pwd, user.password);
        click(login, R.id.bt_login_reg);
        waitFor(login::isFinishing);

        // A userId, a userJson containing the id, and a non-empty accessToken together show that
        // the whole session was stored.
        assertEquals(user.id, SPUtils.get(login, "userId", 0));
        assertTrue(((String) SPUtils.get(login, "userJson", "")).contains("\"id\":" + user.id));
        assertFalse(((String) SPUtils.get(login, "accessToken", "")).isEmpty());
        waitForProfileOf(main, user.mobile);
        // The draft title is emptied once the tabs refresh after login.
        assertEquals("", askTitle.getText().toString());
    }

    @Test
    public void theLoginFormStopsAtItsFirstMistakeAndAWrongPasswordKeepsTheScreen() {
        User user = signUp();
        LoginActivity login = loginScreen(mineTab());
        click(login, R.id.bt_login_reg);
        assertEquals("请填写手机号", toast());
        // Eleven digits in a shape the app rejects, so the format toast comes rather than the
        // empty one.
        type(login, R.id.et_login_mobile, "12345678901");
        click(login, R.id.bt_login_reg);
        assertEquals("手机号格式错误", toast());
        type(login, R.id.et_login_mobile, user.mobile);
        click(login, R.id.bt_login_reg);
        assertEquals("请填写密码", toast());

        // A server error whose body is not JSON is a failure like any other.
        type(login, R.id.et_login_pwd, user.password);
        SERVER.failNext("/user/loginByApp", 500);
        click(login, R.id.bt_login_reg);
        // The spinner dialog closing marks the failed request as handled, and the screen must
        // remain.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());

        type(login, R.id.et_login_pwd, "wrong1");
        click(login, R.id.bt_login_reg);
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With a default of "", reading "" shows no token was saved for the wrong password.
        assertEquals("", SPUtils.get(login, "accessToken", ""));
    }

    @Test
    public void registeringWithTheSmsCodeLogsTheNewUserIn() {
        MainActivity main = mineTab();
        LoginActivity login = loginScreen(main);
        click(login, R.id.tv_toReg);
        // Register mode relabels the shared submit button to 确定, and the same button id then
        // submits the registration.
        assertEquals("确定", ((TextView) login.findViewById(R.id.bt_login_reg)).getText().toString());

        String mobile = newMobile();
        type(login, R.id.et_reg_mobile, mobile);
        click(login, R.id.tv_getValCode);
        waitForToast("发送成功");
        type(login, R.id.et_reg_smscode, SERVER.lastSmsCode(mobile));
        type(login, R.id.et_reg_pwd, "abc123");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        click(login, R.id.bt_login_reg);
        waitFor(login::isFinishing);

        assertEquals("注册成功", toast());
        waitForProfileOf(main, mobile);
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        body.addProperty("password", "abc123");
        // Logging in over the API with the chosen password returns the id the app saved, so the
        // account was created with that password.
        assertEquals(SPUtils.get(login, "userId", 0), call("POST", "/user/loginByApp", body, null)
                .getAsJsonObject("data").get("id").getAsInt());
    }

    @Test
    public void theRegisterFormChecksEachFieldTheAgreementAndTheSmsCode() {
        User taken = signUp();
        LoginActivity login = loginScreen(mineTab());
        click(login, R.id.tv_toReg);
        click(login, R.id.tv_getValCode);
        assertEquals("请填写手机号", toast());
        // Seven digits is too short, so the format toast follows.
        type(login, R.id.et_reg_mobile, "1390000");
        click(login, R.id.tv_getValCode);
        assertEquals("手机号格式错误", toast());

        // A refused code request gives the button back at once, and the countdown stays stopped.
        TextView getCode = login.findViewById(R.id.tv_getValCode);
        type(login, R.id.et_reg_mobile, taken.mobile);
        click(login, R.id.tv_getValCode);
        waitForToast("该手机号已注册");
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        String mobile = newMobile();
        type(login, R.id.et_reg_mobile, mobile);
        click(login, R.id.bt_login_reg);
        assertEquals("请填写验证码", toast());
        type(login, R.id.et_reg_smscode, "000000");
        type(login, R.id.et_reg_pwd, "abc");
        click(login, R.id.bt_login_reg);
        assertEquals("密码由6-16位数字字母组成", toast());
        type(login, R.id.et_reg_pwd, "abc123");
        click(login, R.id.bt_login_reg);
        // The agreement is checked after the password rule, so a valid password with the box
        // unchecked gives this toast.
        assertEquals("请同意用户协议", toast());
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        click(login, R.id.tv_getValCode);
        waitForToast("发送成功");
        // The code is only wrong once one has been sent, so the register request reaches the
        // server and fails there.
        type(login, R.id.et_reg_smscode, wrongSmsCode(mobile));
        click(login, R.id.bt_login_reg);
        waitForToast("注册失败");
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInIsCancelledUntilTheWeChatAppHasAnAccountAndWeiboIsNotOpen() {
        MainActivity main = mineTab();
        LoginActivity login = loginScreen(main);
        click(login, R.id.iv_chat);
        click(login, R.id.iv_QQ);
        // Without a ShareSDK account, neither WeChat nor QQ logs in, and no spinner is left
        // showing.
        assertFalse(login.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(login, R.id.iv_sina);
        assertEquals("暂未开放", toast());

        // The openid is built from a fresh mobile, so each run signs in as a new WeChat identity.
        String openid = "wx" + newMobile();
        ShareSDK.giveAccount(Wechat.NAME, "wechat-token", openid);
        try {
            click(login, R.id.iv_chat);
            waitFor(login::isFinishing);
        } finally {
            ShareSDK.giveAccount(Wechat.NAME, null, null);
        }
        String token = (String) SPUtils.get(login, "accessToken", "");
        // The server's detail for the saved token carries the same openid, which ties the stored
        // session to the WeChat account.
        assertEquals(openid, call("GET", "/user/detail/-1", null, token).getAsJsonObject("data").get("openid").getAsString());
        // The Mine tab's logged-in area becomes visible once the tabs refresh.
        waitFor(() -> main.findViewById(R.id.ll_login).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefusedQqAuthorisationTakesTheSpinnerDownAndAGivenAccountLogsInByQq() {
        LoginActivity login = loginScreen(mineTab());
        String qqToken = "qq" + newMobile();
        try {
            // An empty token is treated as a refused authorisation: a 授权失败 toast and no spinner
            // left up.
            ShareSDK.giveAccount(QQ.NAME, "", "qq-user");
            click(login, R.id.iv_QQ);
            assertEquals("授权失败", toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            ShareSDK.giveAccount(QQ.NAME, qqToken, "qq-user");
            click(login, R.id.iv_QQ);
            waitFor(login::isFinishing);
        } finally {
            ShareSDK.giveAccount(QQ.NAME, null, null);
        }
        JsonObject body = new JsonObject();
        body.addProperty("accessToken", qqToken);
        // Logging in over the API with the same QQ token returns the id the app saved, so the
        // app's QQ login and this one reach the same user.
        JsonObject again = call("POST", "/user/qqLogin", body, null).getAsJsonObject("data");
        assertEquals(SPUtils.get(login, "userId", 0), again.get("id").getAsInt());
        assertEquals(0, again.get("thirdType").getAsInt());
    }

    @Test
    public void theUserAgreementOpensAsTheAppsOwnPage() throws Exception {
        LoginActivity login = loginScreen(mineTab());
        click(login, R.id.tv_toReg);
        click(login, R.id.tv_user_agreement);
        UserAgreementActivity agreement = startedBy(login, UserAgreementActivity.class);

        // texts collects the text of the window's views, and the page title must be among them.
        assertTrue(texts(agreement.getWindow().getDecorView()).contains("有才有财用户协议"));
        WebView page = agreement.findViewById(R.id.wv_content);
        // The WebView loads the bundled asset page_agreement.html rather than a remote page.
        String url = shadowOf(page).getLastLoadedUrl().trim();
        assertEquals("file:///android_asset/page_agreement.html", url);
        // The \A delimiter makes Scanner return the whole asset as a single token.
        String html = new java.util.Scanner(agreement.getAssets().open("page_agreement.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("用户协议"));
    }
}
