/*
 * Tests the password reset screen reached from Login. A valid SMS code and a new password reset
 * the account, and the new password then logs in from the Login screen still open beneath it. The
 * second test walks the form's checks in order: mobile, format, code, password, then the password
 * rule. It also shows that a failed code request restores the code button, and that a wrong code
 * gives a failed reset.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest extends AppTestBase {

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() {
        User user = signUp();
        MainActivity main = mineTab();
        click(main, R.id.ll_unLogin);
        LoginActivity login = startedBy(main, LoginActivity.class);
        click(login, R.id.tv_findPwd);
        FindPwdActivity find = startedBy(login, FindPwdActivity.class);

        type(find, R.id.et_find_mobile, user.mobile);
        click(find, R.id.tv_getSmsCode);
        waitForToast("发送成功");
        type(find, R.id.et_find_smscode, SERVER.lastSmsCode(user.mobile));
        type(find, R.id.et_find_pwd, "new456");
        click(find, R.id.bt_confirm);
        waitForToast("重置成功");
        // The reset screen stays open after success, so Login is driven directly while `find` is
        // still up.
        assertFalse(find.isFinishing());

        type(login, R.id.et_login_mobile, user.mobile);
        type(login, R.id.et_login_pwd, "new456");
        click(login, R.id.bt_login_reg);
        waitFor(login::isFinishing);
        // A saved userId equal to the signed-up user's id shows the new password was accepted.
        assertEquals(user.id, SPUtils.get(login, "userId", 0));
    }

    @Test
    public void theResetFormChecksEachFieldAndARefusedRequestGivesTheCodeButtonBack() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        click(find, R.id.tv_getSmsCode);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // The number has eleven digits but starts with 2, so the format check answers rather than
        // the empty check.
        type(find, R.id.et_find_mobile, "23900000000");
        click(find, R.id.bt_confirm);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        TextView getCode = find.findViewById(R.id.tv_getSmsCode);
        type(find, R.id.et_find_mobile, newMobile());
        // A fresh number with no account gets "发送失败" from the server.
        click(find, R.id.tv_getSmsCode);
        waitForToast("发送失败");
        // Three seconds of main-looper time pass, so any countdown that had started would have
        // moved the label. The button must still read "重新获取" and be clickable.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        click(find, R.id.bt_confirm);
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        // Any six digits clear the code check, which lets the password checks be reached.
        type(find, R.id.et_find_smscode, "000000");
        click(find, R.id.bt_confirm);
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_find_pwd, "a1");
        click(find, R.id.bt_confirm);
        assertEquals("密码由6-16位数字字母组成", ShadowToast.getTextOfLatestToast());

        User user = signUp();
        // A reset code is requested straight from the API for this number, so the form's wrong
        // code is compared against an issued one.
        call("GET", "/sms/reset/" + user.mobile, null, null);
        type(find, R.id.et_find_mobile, user.mobile);
        type(find, R.id.et_find_smscode, wrongSmsCode(user.mobile));
        type(find, R.id.et_find_pwd, "new456");
        click(find, R.id.bt_confirm);
        waitForToast("重置失败");
        JsonObject oldPassword = new JsonObject();
        oldPassword.addProperty("mobile", user.mobile);
        oldPassword.addProperty("password", user.password);
        // After the refused reset, the original credentials are sent to the login endpoint, tying
        // the failure to an unchanged password.
        call("POST", "/user/loginByApp", oldPassword, null);
    }
}
