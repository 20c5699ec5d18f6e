/*
 * Robolectric tests for the withdrawal screens. They cover what an unbound user is sent to, and
 * the amount checks and server records of a successful withdrawal. They also cover the amount
 * filter, which both WithdrawCashesActivity and GetMoneyActivity share, and retrying a failed load
 * of the records list. The helpers open each screen once its data has loaded, and type an amount,
 * then return the toast that answers it.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;

@RunWith(RobolectricTestRunner.class)
public class WithdrawCashesActivityTest extends AppTestBase {

    /** The withdraw screen as the Mine tab's 提现 opens it, once its fee and detail have loaded. */
    private static WithdrawCashesActivity withdrawScreen() {
        MainActivity main = mineTab();
        main.findViewById(R.id.tv_get_money).performClick();
        WithdrawCashesActivity withdraw = startedBy(main, WithdrawCashesActivity.class);
        // Which of the two layouts becomes visible depends on whether WeChat is bound, so either
        // one shows that the detail has loaded.
        waitFor(() -> withdraw.findViewById(R.id.ll_unbind).getVisibility() == View.VISIBLE
                || withdraw.findViewById(R.id.ll_tixian).getVisibility() == View.VISIBLE);
        return withdraw;
    }

    /** The other withdraw screen, GetMoneyActivity, once its fee and detail have loaded. */
    private static GetMoneyActivity getMoneyScreen() {
        GetMoneyActivity screen = Robolectric.buildActivity(GetMoneyActivity.class).setup().get();
        // The fee text ends with this suffix only once the fee has been loaded and shown.
        waitFor(() -> text(screen, R.id.tv_withDrawFee).endsWith("%平台服务费已扣"));
        return screen;
    }

    /** Types an amount and taps 提现, then waits for the toast that answers it. */
    private static String withdraw(Activity screen, String amount) {
        // The toast is reset first, so the wait below cannot be satisfied by an answer to an
        // earlier amount.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_getMoney_count)).setText(amount);
        screen.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withoutABoundWeChatTheScreenLeadsToBindingIt() {
        logIn(signUp());
        WithdrawCashesActivity screen = withdrawScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_tixian).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_bind).getVisibility());
        screen.findViewById(R.id.tv_to_bind_weixin).performClick();
        assertEquals(ToBindWeixinActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBoundUserWithdrawsMoreThanTwoYuanUpToTheBalanceAndSeesTheRecords() {
        User me = logIn(weChatUser());
        // A balance of 1000 cents is the 10元 the screen shows.
        SERVER.setBalance(me.id, 1000);

        WithdrawCashesActivity screen = withdrawScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bind).getVisibility());
        waitFor(() -> "10元".equals(text(screen, R.id.tv_total_profit)));
        assertEquals("请输入提现金额", withdraw(screen, ""));
        // The amount must be above 2, so exactly 2 is refused.
        assertEquals("提现金额要>2元哦", withdraw(screen, "2"));
        // 10.5 is more than the 10元 balance.
        assertEquals("余额不足", withdraw(screen, "10.5"));
        assertEquals("提现成功，提现金额将在24小时之内充值到您的微信钱包", withdraw(screen, "5.5"));
        // After 5.5 is withdrawn, 10 − 5.5 leaves 4.5元.
        waitFor(() -> "4.5元".equals(text(screen, R.id.tv_total_profit)));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提现成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_share_title));
        JsonObject record = call("POST", "/userWithdraw/list", new JsonObject(), me.token).getAsJsonObject("data")
                .getAsJsonArray("content").get(0).getAsJsonObject();
        // The server keeps amounts in cents, so the 5.5元 withdrawal is stored as 550.
        assertEquals(550, record.get("amount").getAsInt());
        assertEquals(28, record.get("fee").getAsInt());

        screen.findViewById(R.id.titlebar_tv_right).performClick();
        GetMoneyListActivity records = startedBy(screen, GetMoneyListActivity.class);
        waitFor(() -> records.findViewById(R.id.tv_total_money).getVisibility() == View.VISIBLE);
        assertEquals("5.5元", text(records, R.id.tv_total_money));
        View list = records.findViewById(R.id.rv_list);
        waitFor(() -> list(list).getAdapter().getItemCount() > 1);
        // Row 0 is the newest record, the withdrawal just made.
        assertEquals("金额5.5元", text(row(list, 0), R.id.tv_amount));

        screen.findViewById(R.id.tv_common_questions).performClick();
        CommonQuestionActivity help = startedBy(screen, CommonQuestionActivity.class);
        assertEquals("常见问题", text(help, R.id.titlebar_tv));
        assertTrue(texts(help.findViewById(android.R.id.content)).contains("单次提现金额要大于2元，且不能超过可提现余额。"));
    }

    @Test
    public void theAmountOfBothWithdrawScreensKeepsTwoDecimalsAndALonePointIsNoAmount() {
        logIn(weChatUser());
        for (Activity screen : new Activity[]{withdrawScreen(), getMoneyScreen()}) {
            EditText amount = screen.findViewById(R.id.et_getMoney_count);
            amount.setText("12.34");
            // A digit inserted before the point is kept (112.34), but appending 5 would make a
            // third decimal and is refused.
            amount.getText().insert(0, "1");
            amount.getText().append("5");
            assertEquals("112.34", amount.getText().toString());
            amount.setText("1.5");
            // Appending 678 to 1.5 keeps only the first digit, giving 1.56; the 9 after it is
            // refused outright.
            amount.getText().append("678");
            amount.getText().append("9");
            assertEquals("1.56", amount.getText().toString());
            // A lone point counts as no amount, giving the same toast as an empty field.
            assertEquals("请输入提现金额", withdraw(screen, "."));
        }
    }

    @Test
    public void failedLoadsOfTheRecordsAreRetriedByRefreshAndByTheErrorFooter() {
        User me = logIn(weChatUser());
        SERVER.setBalance(me.id, 3300);
        JsonObject three = new JsonObject();
        three.addProperty("amount", 3);
        // Eleven withdrawals of 3 use up exactly the 33元 balance and give more records than the
        // first page holds.
        for (int i = 0; i < 11; i++) {
            call("POST", "/userWithdraw/withdraw", three, me.token);
        }
        SERVER.failNext("/userWithdraw/list", 200);
        GetMoneyListActivity records = Robolectric.buildActivity(GetMoneyListActivity.class).setup().get();
        View list = records.findViewById(R.id.rv_list);
        waitFor(() -> adapter(list).isDataLoaded());
        // The first load fails, so the list counts as loaded while holding nothing.
        assertEquals(0, adapter(list).getCount());

        records.onRefresh();
        // A refresh reloads page one, and the helper then makes page two fail and retries it from
        // the error footer.
        retryLoadsPageTwo(list, "/userWithdraw/list");
        // Row 10 is the eleventh record, which can only come from page two.
        assertEquals("金额3元", text(row(list, 10), R.id.tv_amount));
    }
}
