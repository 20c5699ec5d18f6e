package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        waitFor(() -> withdraw.findViewById(R.id.ll_unbind).getVisibility() == View.VISIBLE
                || withdraw.findViewById(R.id.ll_tixian).getVisibility() == View.VISIBLE);
        return withdraw;
    }

    /** Types an amount and taps 提现, then waits for the toast that answers it. */
    private static String withdraw(WithdrawCashesActivity screen, String amount) {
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
        SERVER.setBalance(me.id, 1000);

        WithdrawCashesActivity screen = withdrawScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bind).getVisibility());
        waitFor(() -> "10元".equals(text(screen, R.id.tv_total_profit)));
        assertEquals("请输入提现金额", withdraw(screen, ""));
        assertEquals("提现金额要>2元哦", withdraw(screen, "2"));
        assertEquals("余额不足", withdraw(screen, "10.5"));
        assertEquals("提现成功，提现金额将在24小时之内充值到您的微信钱包", withdraw(screen, "5.5"));
        waitFor(() -> "4.5元".equals(text(screen, R.id.tv_total_profit)));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提现成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_share_title));
        JsonObject record = call("POST", "/userWithdraw/list", new JsonObject(), me.token).getAsJsonObject("data")
                .getAsJsonArray("content").get(0).getAsJsonObject();
        assertEquals(550, record.get("amount").getAsInt());
        assertEquals(28, record.get("fee").getAsInt());

        screen.findViewById(R.id.titlebar_tv_right).performClick();
        GetMoneyListActivity records = startedBy(screen, GetMoneyListActivity.class);
        waitFor(() -> records.findViewById(R.id.tv_total_money).getVisibility() == View.VISIBLE);
        assertEquals("5.5元", text(records, R.id.tv_total_money));
        View list = records.findViewById(R.id.rv_list);
        waitFor(() -> list(list).getAdapter().getItemCount() > 1);
        assertEquals("金额5.5元", text(row(list, 0), R.id.tv_amount));

        screen.findViewById(R.id.tv_common_questions).performClick();
        CommonQuestionActivity help = startedBy(screen, CommonQuestionActivity.class);
        assertEquals("常见问题", text(help, R.id.titlebar_tv));
        assertTrue(texts(help.findViewById(android.R.id.content)).contains("单次提现金额要大于2元，且不能超过可提现余额。"));
    }
}
