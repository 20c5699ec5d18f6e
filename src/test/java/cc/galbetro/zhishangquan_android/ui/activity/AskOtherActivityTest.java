/*
 * Covers asking one chosen user a private question. The form opens from the invitee's page, is
 * filled in, and is paid from the account balance; the question then shows under the asker's
 * private questions, and on the backend with the invitee's id as oid. Other tests check the form's
 * validation toasts, and that a WeChat payment event not meant for this form leaves it open.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.event.WxPayEvent;
import cc.galbetro.zhishangquan_android.richeditor.widget.RichQuestionEditor;

@RunWith(RobolectricTestRunner.class)
public class AskOtherActivityTest extends AppTestBase {

    /** AskOtherActivity as "向TA提问" on the invitee's page opens it. */
    private static AskOtherActivity askFromThePageOf(User invitee) {
        PersonInfoActivity page = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent().putExtra("userId", invitee.id)).setup().get();
        TextView title = page.findViewById(R.id.tv_title);
        // The page title loads from the backend. Waiting for it gives the invitee's name, which
        // the form's header must repeat.
        waitFor(() -> title.getText().toString().endsWith("的主页"));
        page.findViewById(R.id.tv_send_question).performClick();
        AskOtherActivity ask = startedBy(page, AskOtherActivity.class);
        String name = title.getText().toString().replace("的主页", "");
        assertTrue(texts(ask.getWindow().getDecorView()).contains("向" + name + "提问"));
        return ask;
    }

    @Test
    public void aPrivateQuestionPaidFromTheBalanceIsListedUnderMyPrivateQuestions() {
        User invitee = signUp();
        User asker = logIn(signUp());
        // A balance of 3000 shows as "账号余额:30元". Paying the 30 price from it must leave 0.
        SERVER.setBalance(asker.id, 3000);
        AskOtherActivity ask = askFromThePageOf(invitee);
        ((EditText) ask.findViewById(R.id.et_question_title)).setText("私下问一句");
        typeInto((RichQuestionEditor) ask.findViewById(R.id.et_question_description), "<p>只问你</p>");
        ((EditText) ask.findViewById(R.id.et_price)).setText("30");
        ask.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> popup() != null && texts(popup()).contains("账号余额:30元"));
        pay(R.id.cb_mine);
        waitFor(ask::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        MineQuestionActivity mine = startedBy(ask, MineQuestionActivity.class);
        // The private questions are in the tab tagged "WeekUserTopFragment".
        Fragment privateTab = mine.getSupportFragmentManager().findFragmentByTag("WeekUserTopFragment");
        waitFor(() -> texts(privateTab.getView()).contains("私下问一句"));
        JsonObject body = new JsonObject();
        body.addProperty("type", 2);
        JsonObject question = call("POST", "/question/my", body, asker.token).getAsJsonObject("data")
                .getAsJsonArray("content").get(0).getAsJsonObject();
        assertEquals(invitee.id, question.get("oid").getAsInt());
        assertEquals(2, question.get("status").getAsInt());
        assertEquals(0.0, call("GET", "/user/balance", null, asker.token).get("data").getAsDouble(), 0);
    }

    @Test
    public void theFormRefusesAnEmptyTitleALeadingZeroAndAPriceOver9999() {
        logIn(signUp());
        AskOtherActivity ask = askFromThePageOf(signUp());
        ask.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请填写问题标题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_question_title)).setText("标题");
        typeInto((RichQuestionEditor) ask.findViewById(R.id.et_question_description), "<p>描述</p>");
        EditText price = ask.findViewById(R.id.et_price);
        // A leading 0 is rejected as it is typed: the field is emptied with a toast, before the
        // confirm button is tapped.
        price.setText("0");
        assertEquals("首位不能为0", ShadowToast.getTextOfLatestToast());
        assertEquals("", price.getText().toString());
        // 10000 can be typed, but confirming refuses it, since prices stop at 9999.
        price.setText("10000");
        ask.findViewById(R.id.bt_confirm).performClick();
        assertEquals("悬赏价格不能大于9999元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatPaymentOfAnotherScreenLeavesTheFormOpen() {
        logIn(signUp());
        AskOtherActivity ask = askFromThePageOf(signUp());
        WxPayEvent paid = new WxPayEvent();
        // This event's prepay id and type do not belong to this form's payment, so the form must
        // ignore it and stay open.
        paid.setPrepayId("wx-prepay-of-a-peek");
        paid.setType(1);
        AppBus.getInstance().post(paid);
        assertFalse(ask.isFinishing());
    }
}
