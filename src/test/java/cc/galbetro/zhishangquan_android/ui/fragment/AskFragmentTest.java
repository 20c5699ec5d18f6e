/*
 * Robolectric tests for the Ask tab's question form. They fill the title, a rich HTML description
 * and a prize in yuan, then confirm, which creates the question on the server and opens a pay
 * popup. Payment from the balance, through WeChat or through Alipay decides whether the question
 * ends up paid (status 2) or unpaid (status 0). It also decides whether the app goes home to the
 * recent list or to My Questions. The form's checks are also covered: they refuse an input before
 * any question is created. askTab must run first in each test, because it sets the controller that
 * the other steps read.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.richeditor.widget.RichQuestionEditor;
import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MineQuestionActivity;
import cc.galbetro.zhishangquan_android.widget.ShareDialog;
import cc.galbetro.zhishangquan_android.wxapi.WXPayEntryActivity;
import cn.sharesdk.wechat.friends.Wechat;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@RunWith(RobolectricTestRunner.class)
public class AskFragmentTest extends AppTestBase {

    /**
     * Set by askTab, and used to read the intents MainActivity starts and to send it new intents.
     */
    private ActivityController<MainActivity> controller;

    /** The app's main screen on its Ask tab, as a tap on the tab leaves it. */
    private View askTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) controller.get().findViewById(R.id.tl_bottom_menu)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        return controller.get().getSupportFragmentManager().findFragmentByTag("AskFragment").getView();
    }

    private static RichQuestionEditor fill(View form, String title, String html, String price) {
        ((EditText) form.findViewById(R.id.et_question_title)).setText(title);
        RichQuestionEditor editor = form.findViewById(R.id.et_question_description);
        typeInto(editor, html);
        ((EditText) form.findViewById(R.id.et_price)).setText(price);
        return editor;
    }

    /** Confirms the form and pays in the new pay popup that comes up. */
    private static void confirmAndPay(View form, int box) {
        // The old popup is remembered so that the wait below only accepts a newly shown pay popup,
        // marked by its balance line.
        View before = popup();
        form.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> popup() != before && texts(popup()).stream().anyMatch(t -> t.startsWith("账号余额:")));
        pay(box);
    }

    private static JsonObject myLatestQuestion(User user) {
        JsonObject body = new JsonObject();
        body.addProperty("type", 1);
        // Type 1 lists the user's own questions, and the first entry is taken as the latest.
        return call("POST", "/question/my", body, user.token).getAsJsonObject("data").getAsJsonArray("content").get(0).getAsJsonObject();
    }

    @Test
    public void aQuestionWithAnImageIsPaidFromTheBalanceSharedAndThenLeadsHomeToTheRecentList() {
        User user = logIn(signUp());
        // 5000 cents is the 50元 balance the pay popup should show.
        SERVER.setBalance(user.id, 5000);
        View form = askTab();
        RichQuestionEditor editor = fill(form, "猫为什么爱睡觉", "<p>每天睡十几个小时</p>", "20");
        assertEquals("1", ((TextView) form.findViewById(R.id.tv_count)).getText().toString());
        ((CheckBox) form.findViewById(R.id.cb_anonymous)).setChecked(true);

        form.findViewById(R.id.iv_choice_photo).performClick();
        pickImage(controller.get());
        // The editor inserts a picked image by running a RE.insertImage script; the wait ends once
        // the upload has given that script a URL.
        waitFor(() -> String.valueOf(shadowOf(editor).getLastEvaluatedJavascript()).startsWith("javascript:RE.insertImage('"));
        // Splitting on single quotes makes index 1 the URL inside the script's quoted argument.
        String url = shadowOf(editor).getLastEvaluatedJavascript().split("'")[1];
        assertTrue(url, url.startsWith(SERVER.baseUrl() + "/files/"));
        // The shadow WebView only records the script, so the image tag is added to the HTML by
        // hand to match what the editor would hold.
        typeInto(editor, editor.getHtml() + "<img src=\"" + url + "\" alt=\"\">");

        form.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> popup() != null && texts(popup()).contains("账号余额:50元"));
        assertTrue(texts(popup()).contains("悬赏20元提问题"));
        // Paying from the balance finishes at once, so the share dialog follows without any
        // outside payment step.
        pay(R.id.cb_mine);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        List<HashMap<String, String>> shares = cn.sharesdk.framework.ShareSDK.getShares();
        assertEquals(Wechat.NAME, shares.get(shares.size() - 1).get("platform"));
        Intent home = shadowOf(controller.get()).getNextStartedActivity();
        // Type 3 asks MainActivity to show Home on its recent-questions list, which the end of the
        // test confirms.
        assertEquals(3, home.getIntExtra("type", 0));
        // After payment the form is cleared, so a new question starts empty.
        assertEquals("", ((EditText) form.findViewById(R.id.et_question_title)).getText().toString());
        assertEquals("", editor.getHtml());
        assertEquals("", ((EditText) form.findViewById(R.id.et_price)).getText().toString());

        JsonObject question = myLatestQuestion(user);
        // A paid question has status 2, and the 20元 prize is stored as 2000 cents; a checked
        // anonymous box is stored as 2.
        assertEquals(2, question.get("status").getAsInt());
        assertEquals(2000, question.get("prize").getAsInt());
        assertEquals(2, question.get("anonymous").getAsInt());
        assertTrue(question.get("description").getAsString().contains(url));
        // 50元 minus the 20元 prize leaves 3000 cents.
        assertEquals(3000.0, call("GET", "/user/balance", null, user.token).get("data").getAsDouble(), 0);

        controller.newIntent(home);
        Fragment homeTab = controller.get().getSupportFragmentManager().findFragmentByTag("HomeFragment");
        waitFor(() -> homeTab.isVisible() && texts(homeTab.getView()).contains("猫为什么爱睡觉"));
        assertTrue(homeTab.getChildFragmentManager().findFragmentByTag("QuestionRecentFragment").isVisible());
    }

    @Test
    public void theFormRefusesWhatItChecksAndCreatesNothingUntilItPasses() {
        User user = logIn(signUp());
        View form = askTab();
        View confirm = form.findViewById(R.id.bt_confirm);
        confirm.performClick();
        assertEquals("请填写问题标题", ShadowToast.getTextOfLatestToast());
        // A description of only a non-breaking space and blanks counts as empty.
        RichQuestionEditor editor = fill(form, "标题", "&nbsp; ", "");
        confirm.performClick();
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());

        // Nine images are the limit: at nine, the photo button refuses and starts no picker.
        typeInto(editor, new String(new char[9]).replace("\0", "<img src=\"a.png\">"));
        form.findViewById(R.id.iv_choice_photo).performClick();
        assertEquals("图片最多9张哦～", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // With a tenth image typed in, confirm refuses the form for the same reason.
        typeInto(editor, editor.getHtml() + "<img src=\"a.png\">");
        confirm.performClick();
        assertEquals("图片最多9张哦～", ShadowToast.getTextOfLatestToast());
        typeInto(editor, "<p>描述</p>");
        confirm.performClick();
        assertEquals("请填写悬赏价格", ShadowToast.getTextOfLatestToast());

        EditText price = form.findViewById(R.id.et_price);
        // A leading zero is refused as it is typed, and the field is cleared.
        price.setText("05");
        assertEquals("首位不能为0", ShadowToast.getTextOfLatestToast());
        assertEquals("", price.getText().toString());
        price.setText("10000");
        confirm.performClick();
        assertEquals("悬赏价格不能大于9999元", ShadowToast.getTextOfLatestToast());
        JsonObject mine = new JsonObject();
        mine.addProperty("type", 1);
        // None of the refused tries created a question on the server.
        assertEquals(0, call("POST", "/question/my", mine, user.token).getAsJsonObject("data").getAsJsonArray("content").size());

        price.setText("9999");
        confirm.performClick();
        waitFor(() -> popup() != null && texts(popup()).contains("账号余额:0元"));
        assertTrue(texts(popup()).contains("悬赏9999元提问题"));
        // The question is created before payment, so its 999900-cent prize exists even though the
        // 0元 balance disables the balance choice.
        assertFalse(popup().findViewById(R.id.cb_mine).isEnabled());
        assertEquals(999900, myLatestQuestion(user).get("prize").getAsInt());
    }

    @Test
    public void weChatAndAlipayStayUnpaidAndLeadToMyQuestionsUnlessThePaymentIsMade() {
        User user = logIn(signUp());
        View form = askTab();
        fill(form, "微信未付", "<p>描述</p>", "5");
        confirmAndPay(form, R.id.cb_weixin);
        Intent answer = waitForStarted(WXPayEntryActivity.class);
        // The WeChat pay answer is delivered with no success, so the app opens My Questions and
        // the question stays at status 0.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals(MineQuestionActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", ((EditText) form.findViewById(R.id.et_question_title)).getText().toString());
        assertEquals(0, myLatestQuestion(user).get("status").getAsInt());

        fill(form, "支付宝未付", "<p>描述</p>", "5");
        confirmAndPay(form, R.id.cb_alipay);
        waitForStarted(MineQuestionActivity.class);
        // An Alipay attempt that is not paid also ends on My Questions with a failure toast,
        // leaving the question unpaid.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("支付宝未付", myLatestQuestion(user).get("title").getAsString());
        assertEquals(0, myLatestQuestion(user).get("status").getAsInt());

        // The WeChat API used in these tests will answer the next payment with code 0.
        WXAPIFactory.answerNextPayAs(0);
        fill(form, "微信已付", "<p>描述</p>", "5");
        confirmAndPay(form, R.id.cb_weixin);
        answer = waitForStarted(WXPayEntryActivity.class);
        JsonObject notice = new JsonObject();
        notice.addProperty("prepayId", answer.getStringExtra("wxapi_resp_prepay_id"));
        notice.addProperty("paid", true);
        // The server learns of the payment through its notify URL; the path is posted without the
        // base URL, with the prepay id from the pay answer.
        call("POST", SERVER.payNotifyUrl().substring(SERVER.baseUrl().length()), notice, null);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Cancelling the share still leads home with type 3, and the question is now paid.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_cancle).performClick();
        assertEquals(3, shadowOf(controller.get()).getNextStartedActivity().getIntExtra("type", 0));
        assertEquals(2, myLatestQuestion(user).get("status").getAsInt());
    }
}
