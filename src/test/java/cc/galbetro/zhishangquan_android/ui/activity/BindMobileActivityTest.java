/*
 * Drives mobile binding through the real screens against the test server. A WeChat user with no
 * mobile opens Settings from the Mine tab and binds a number with an SMS code. The number then
 * appears in Settings, in the extra the Mine tab passes to Settings, and in the server's user
 * detail. The second test checks that Settings does not open the bind screen when it already holds
 * a mobile. It also checks that the bind form rejects empty, malformed, taken and wrongly coded
 * input in that order, and stays open after a wrong code.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;

@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest extends AppTestBase {

    @Test
    public void aMobileBoundFromSettingsShowsThereAndInTheMineTabsCopy() {
        User user = logIn(weChatUser());
        MainActivity main = mineTab();
        TextView name = mine(main).findViewById(R.id.tv_username);
        waitFor(() -> name.getText().length() > 0);
        click(main, R.id.tv_mine_setting);
        SettingActivity setting = startedBy(main, SettingActivity.class);
        TextView shown = setting.findViewById(R.id.tv_mobile);
        // The Settings field starts empty because the WeChat user has no mobile yet. `shown` is
        // kept so the same view can be checked again after binding.
        assertEquals("", shown.getText().toString());

        click(setting, R.id.tv_bind_mobile);
        BindMobileActivity bind = startedBy(setting, BindMobileActivity.class);
        type(bind, R.id.et_bind_mobile, user.mobile);
        click(bind, R.id.tv_getSmsCode);
        waitForToast("发送成功");
        type(bind, R.id.et_bind_smscode, SERVER.lastSmsCode(user.mobile));
        click(bind, R.id.bt_confirm);
        // The bind screen finishes on success, and by then the still-open Settings view must
        // already show the new number without being reopened.
        waitFor(bind::isFinishing);

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(user.mobile, shown.getText().toString());
        click(main, R.id.tv_mine_setting);
        // The Mine tab keeps its own copy of the mobile, so the next Settings it starts must carry
        // the bound number in its MOBILE extra.
        assertEquals(user.mobile, shadowOf(main).getNextStartedActivity().getStringExtra(SettingActivity.MOBILE));
        assertEquals(user.mobile, call("GET", "/user/detail/-1", null, user.token)
                .getAsJsonObject("data").get("mobile").getAsString());
    }

    @Test
    public void aShownMobileIsNotBoundAgainAndTheBindFormChecksItsFieldsAndTheCode() {
        User taken = signUp();
        Intent bound = new Intent(context(), SettingActivity.class).putExtra(SettingActivity.MOBILE, taken.mobile);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, bound).setup().get();
        click(setting, R.id.tv_bind_mobile);
        // A Settings started with a MOBILE extra ignores the bind button, so no activity is
        // started.
        assertNull(shadowOf(setting).getNextStartedActivity());

        User user = logIn(weChatUser());
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        // Confirm is pressed with both fields empty, so the mobile is checked before the code.
        click(bind, R.id.bt_confirm);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_bind_mobile, "1234");
        click(bind, R.id.tv_getSmsCode);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_bind_mobile, taken.mobile);
        click(bind, R.id.tv_getSmsCode);
        waitForToast("该手机号已被绑定");

        type(bind, R.id.et_bind_mobile, user.mobile);
        click(bind, R.id.bt_confirm);
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        click(bind, R.id.tv_getSmsCode);
        waitForToast("发送成功");
        type(bind, R.id.et_bind_smscode, wrongSmsCode(user.mobile));
        click(bind, R.id.bt_confirm);
        waitForToast("验证码错误或已过期");
        // After a wrong code the bind screen stays open so the user can try again.
        assertFalse(bind.isFinishing());
    }
}
