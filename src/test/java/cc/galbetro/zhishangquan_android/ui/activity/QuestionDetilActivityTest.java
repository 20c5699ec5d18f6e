/*
 * Robolectric tests for QuestionDetilActivity covering answer masking, paging, mask animations,
 * collecting, peeking, back handling and sharing. Other people's answers stay masked until the
 * reader pays to peek, and the reader's own answers and the asker's view are never masked. Shared
 * helpers do the setup and checks. detail builds the opening intent, question reads backend state
 * for a user, and answeredQuestion prepares a priced question and a funded reader. pay drives the
 * payment popup, and paidAndUnlocked verifies both the backend and the screen after a payment.
 * WeChat and Alipay outcomes are set in advance through answerNextPayAs, and the backend learns of
 * a payment through POST /notify/pay.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.widget.BackDialog;
import cc.galbetro.zhishangquan_android.widget.ShareDialog;
import cc.galbetro.zhishangquan_android.widget.SuccessDialog;
import cc.galbetro.zhishangquan_android.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetilActivityTest extends AppTestBase {

    static Intent detail(int questionId) {
        return new Intent(context(), QuestionDetilActivity.class).putExtra("questionId", questionId).putExtra("fromType", 2);
    }

    /** The question as the backend shows it to the user. */
    static JsonObject question(int questionId, User user) {
        // Returns the "data" object of the detail response, which carries per-user flags such as
        // hadPeeked and collectStatus.
        return call("GET", "/question/detail/" + questionId, null, user.token).getAsJsonObject("data");
    }

    private static boolean masked(RecyclerView list, int row) {
        // Works only for rows that contain layout_mask. On any other row findViewById returns null
        // and this throws.
        return list.getChildAt(row).findViewById(R.id.layout_mask).getVisibility() == View.VISIBLE;
    }

    /** A question of 10 yuan (peek 1 yuan) with one answer, and a reader logged in with that balance. */
    private static int answeredQuestion(User reader, int balance) {
        // A prize of 1000 is shown as ¥10, and the peek costs 10% of it, 1 yuan or 100 units. A
        // balance of 100 therefore pays exactly, and 99 falls one short.
        int q = ask(signUp(), "怎样读懂一首诗", 1000);
        answer(signUp(), q, "多读几遍");
        SERVER.setBalance(reader.id, balance);
        logIn(reader);
        return q;
    }

    /** Opens the pay popup, ticks one way to pay and pays. */
    private static View pay(QuestionDetilActivity detail, int way) {
        detail.findViewById(R.id.tv_look_answer).performClick();
        // Tapping tv_look_answer opens a PopupWindow, which is read through the application
        // shadow.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView balance = pop.findViewById(R.id.tv_mine_money);
        // The popup fills in the balance asynchronously, so the way to pay is only chosen once it
        // has.
        waitFor(() -> balance.getText().toString().startsWith("账号余额:"));
        ((CheckBox) pop.findViewById(way)).setChecked(true);
        pop.findViewById(R.id.tv_pay).performClick();
        return pop;
    }

    private static void paidAndUnlocked(QuestionDetilActivity detail, int q, User reader) {
        // The SuccessDialog comes first. The backend then records the peek, the first answer row
        // loses its mask, the peek count reads 1 and the look button is disabled against a second
        // payment.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        assertEquals(1, question(q, reader).get("hadPeeked").getAsInt());
        waitFor(() -> !masked(list(detail.findViewById(R.id.rv_content)), 1));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("偷看人数:1"));
        assertFalse(detail.findViewById(R.id.tv_look_answer).isEnabled());
    }

    @Test
    public void aReaderSeesTheQuestionWithMaskedAnswersButTheirOwnAndTheAskerSeesAll() {
        User asker = signUp();
        int q = ask(asker, "怎样读懂一首诗", 1000);
        answer(signUp(), q, "多读几遍");
        User me = logIn(signUp());
        answer(me, q, "我的回答");

        QuestionDetilActivity detail = openQuestion(detail(q));
        // "赏金：¥10" comes from the prize of 1000, and "回答人数:2" counts both answers.
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "怎样读懂一首诗", "赏金：¥10", "偷看人数:0", "回答人数:2", "多读几遍", "我的回答")));
        RecyclerView list = list(detail.findViewById(R.id.rv_content));
        // Row 1 is the other user's answer and is masked, while row 2 is the reader's own answer
        // and is not.
        assertTrue(masked(list, 1));
        assertFalse(masked(list, 2));

        // A masked row starts nothing. The reader's own row opens AnswerDetilActivity with the
        // answer and question beans, and answerDesc comes back wrapped in <p> tags.
        list.getChildAt(1).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        list.getChildAt(2).performClick();
        Intent answer = shadowOf(detail).getNextStartedActivity();
        assertEquals(AnswerDetilActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("<p>我的回答</p>", ((AnswerBean) answer.getSerializableExtra("answerBean")).getAnswerDesc());
        assertEquals(q, ((QuestionBean) answer.getSerializableExtra("questionBean")).getId());

        logIn(asker);
        QuestionDetilActivity mine = openQuestion(detail(q));
        // Logged in as the asker, the answers are unmasked and the ll_action bar is GONE.
        assertFalse(masked(list(mine.findViewById(R.id.rv_content)), 1));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_action).getVisibility());
    }

    @Test
    public void loadingMoreAnswersAddsOnlyTheNextPage() {
        int q = ask(signUp(), "十二个回答", 1000);
        for (int i = 0; i < 12; i++) {
            answer(signUp(), q, "回答" + i);
        }
        QuestionDetilActivity detail = openQuestion(detail(q));
        RecyclerView list = list(detail.findViewById(R.id.rv_content));
        // The first page holds 10 of the 12 answers.
        assertEquals(10, adapter(detail.findViewById(R.id.rv_content)).getCount());

        // Scrolling to the last item triggers loading the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Waiting for any change from 10 and then asserting exactly 12 (10 + 2) shows that only
        // the next page was appended.
        waitFor(() -> adapter(detail.findViewById(R.id.rv_content)).getCount() != 10);
        assertEquals(12, adapter(detail.findViewById(R.id.rv_content)).getCount());
    }

    @Test
    public void eachMaskedAnswerRunsItsOwnSweepWhileTheListScrolls() {
        int q = ask(signUp(), "十个回答", 1000);
        for (int i = 0; i < 10; i++) {
            answer(signUp(), q, "回答" + i);
        }
        RecyclerView list = list(openQuestion(detail(q)).findViewById(R.id.rv_content));
        // For each scroll position, measure and layout at a fixed 1080x400 make the RecyclerView
        // bind and place rows in Robolectric.
        for (int position = 1; position <= 10; position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 400);
            Set<Animation> sweeps = new HashSet<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                View mask = list.getChildAt(i).findViewById(R.id.layout_mask);
                // Rows without layout_mask, or with no animation running, are skipped.
                if (mask != null && mask.getAnimation() != null) {
                    // Set.add returns false when the same Animation instance is already present,
                    // so rows sharing one sweep fail with the position in the message.
                    assertTrue("row " + position, sweeps.add(mask.getAnimation()));
                }
            }
        }
    }

    @Test
    public void theStarCollectsAndUncollectsOnlyWhenLoggedIn() {
        int q = ask(signUp(), "收藏这个问题", 1000);
        QuestionDetilActivity loggedOut = openQuestion(detail(q));
        // While logged out, the star shows a login dialog whose title is "需要先登录哦".
        loggedOut.findViewById(R.id.iv_peek_statuss).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("需要先登录哦", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());

        User me = logIn(signUp());
        QuestionDetilActivity detail = openQuestion(detail(q));
        ImageView star = detail.findViewById(R.id.iv_peek_statuss);
        star.performClick();
        // The star's drawable resource switches to R.mipmap.star on collect and back to
        // R.mipmap.star_n on uncollect, and collectStatus on the backend follows at 1 and then 0.
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.star);
        assertEquals(1, question(q, me).get("collectStatus").getAsInt());
        star.performClick();
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.star_n);
        assertEquals(0, question(q, me).get("collectStatus").getAsInt());
    }

    /** Toasts as a device of the app's target SDK makes them, with a view of their own. */
    @Implements(Toast.class)
    public static class DeviceToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(new LinearLayout(context));
            return toast;
        }
    }

    @Test
    @Config(shadows = DeviceToast.class)
    public void peekingWithTheBalanceUnlocksTheAnswersAndCollects() {
        User me = signUp();
        int q = answeredQuestion(me, 100);
        QuestionDetilActivity detail = openQuestion(detail(q));
        View pop = pay(detail, R.id.cb_mine);
        // The popup title spells out the price as 10% of the ¥10 prize, which is 1 yuan.
        assertEquals("您只花费赏金的10%(1元),即可偷看所有答案", ((TextView) pop.findViewById(R.id.tv_title)).getText().toString());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认支付吗？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        // Paying from the balance asks for a confirmation dialog before charging.
        confirm.findViewById(R.id.btn_confirm).performClick();

        paidAndUnlocked(detail, q, me);
        // The success dialog's tip button collects the question, so the test checks the "已收藏"
        // toast and collectStatus 1. The balance ends at 100 - 100 = 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_confirm).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, question(q, me).get("collectStatus").getAsInt());
        assertEquals(0, call("GET", "/user/balance", null, me.token).get("data").getAsInt());
    }

    @Test
    public void theBalanceCannotPayWhatItDoesNotHold() {
        User me = signUp();
        int q = answeredQuestion(me, 99);
        View pop = pay(openQuestion(detail(q)), R.id.cb_alipay);
        // With 99, one unit short of the 100 peek cost, the balance option in the popup is
        // disabled.
        assertFalse(pop.findViewById(R.id.cb_mine).isEnabled());

        // With 100 the option is available when the popup first opens. The server balance is then
        // dropped to 0, so the backend refuses the charge with "余额不足" and hadPeeked stays 0.
        SERVER.setBalance(me.id, 100);
        QuestionDetilActivity detail = openQuestion(detail(q));
        detail.findViewById(R.id.tv_look_answer).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        SERVER.setBalance(me.id, 0);
        pay(detail, R.id.cb_mine);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, question(q, me).get("hadPeeked").getAsInt());
    }

    @Test
    public void weChatPayUnlocksOnlyOnceTheProviderSaysPaid() throws InterruptedException {
        User me = signUp();
        int q = answeredQuestion(me, 0);
        QuestionDetilActivity detail = openQuestion(detail(q));
        // No WeChat result has been set for this first attempt, and after the reply comes back the
        // question stays unpaid and masked.
        pay(detail, R.id.cb_weixin);
        weChatAnswers();
        assertEquals(0, question(q, me).get("hadPeeked").getAsInt());
        assertTrue(masked(list(detail.findViewById(R.id.rv_content)), 1));

        // The next WeChat pay result is set to 0 before paying again.
        WXAPIFactory.answerNextPayAs(0);
        payAndProviderNotices(detail, R.id.cb_weixin);
        // The payment notice has already reached the backend, and WXPayEntryActivity then delivers
        // the provider's reply to the app.
        weChatAnswers();
        paidAndUnlocked(detail, q, me);
    }

    @Test
    public void alipayUnlocksOnlyOnceTheProviderSaysPaid() throws InterruptedException {
        User me = signUp();
        int q = answeredQuestion(me, 0);
        QuestionDetilActivity detail = openQuestion(detail(q));
        pay(detail, R.id.cb_alipay);
        // The first Alipay attempt, made without a preset result, ends in the "支付失败" toast.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, question(q, me).get("hadPeeked").getAsInt());

        // The next Alipay pay returns "9000".
        PayTask.answerNextPayAs("9000");
        payAndProviderNotices(detail, R.id.cb_alipay);
        paidAndUnlocked(detail, q, me);
    }

    /** The messaging app hands its answer back through the app's WXPayEntryActivity. */
    private static void weChatAnswers() {
        // The pay result comes back as a started activity. The test waits for it, checks that it
        // targets WXPayEntryActivity and builds that activity with the same intent so its handling
        // runs.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    /** Pays, and the payment provider's notice of the new order reaches the backend. */
    private static void payAndProviderNotices(QuestionDetilActivity detail, int way) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 seconds, for the app to create a new order. If
        // none appears, the notice carries the old order number.
        String before = SERVER.lastOrderNo();
        pay(detail, way);
        for (int i = 0; i < 500 && java.util.Objects.equals(before, SERVER.lastOrderNo()); i++) {
            Thread.sleep(10);
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("orderNo", SERVER.lastOrderNo());
        notice.addProperty("paid", true);
        // The notice is sent with no token and marks that order as paid.
        call("POST", "/notify/pay", notice, null);
    }

    @Test
    public void onlyBackLeavesAndItsDialogHoldsAPeekerWhoHasNotRewarded() {
        User me = signUp();
        int q = answeredQuestion(me, 100);
        // The peek is paid through the backend before the page opens, so the reader arrives having
        // peeked but not rewarded.
        call("GET", "/balancepay/peek/" + q, null, me.token);
        QuestionDetilActivity detail = openQuestion(detail(q));

        // A volume key neither opens a dialog nor leaves the page.
        press(detail, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(detail.isFinishing());
        press(detail, KeyEvent.KEYCODE_BACK);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BackDialog);
        assertFalse(detail.isFinishing());
        // tv_back_stay closes the BackDialog without finishing. The next back then finishes at
        // once.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_back_stay).performClick();
        assertFalse(detail.isFinishing());

        press(detail, KeyEvent.KEYCODE_BACK);
        assertTrue(detail.isFinishing());
    }

    private static void press(QuestionDetilActivity detail, int key) {
        // The key is sent down and then up through dispatchKeyEvent, so handlers on either phase
        // see a full press.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void aLoggedOutReaderSharesTheQuestionToWeChatOrCancels() {
        int q = ask(signUp(), "分享这个问题", 1000);
        QuestionDetilActivity detail = openQuestion(detail(q));
        // Shares are counted before the clicks, so cancelling can be shown to add none and the
        // WeChat share is found at that index.
        int before = ShareSDK.getShares().size();
        detail.findViewById(R.id.titlebar_iv_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog share = ShadowDialog.getLatestDialog();
        // The share text shows the prize of 1000 as "¥10.00".
        assertTrue(texts(share.getWindow().getDecorView()).contains("悬赏¥10.00，快来回答赚赏金"));
        share.findViewById(R.id.tv_share_cancle).performClick();
        assertFalse(share.isShowing());
        assertEquals(before, ShareSDK.getShares().size());

        detail.findViewById(R.id.titlebar_iv_right).performClick();
        // Waits for a new dialog, distinct from the cancelled one.
        waitFor(() -> ShadowDialog.getLatestDialog() != share);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        HashMap<String, String> shared = ShareSDK.getShares().get(before);
        assertEquals(Wechat.NAME, shared.get("platform"));
        assertEquals("分享这个问题", shared.get("title"));
        // The shared link is the test server's base URL plus /share/question/<id>?type=6.
        assertEquals(SERVER.baseUrl() + "/share/question/" + q + "?type=6", shared.get("url"));
    }
}
