/*
 * Checks the cumulative-profit entry on the Mine tab and the income list it opens. The first test
 * earns three kinds of income: a private answer prize, a reward on a public answer, and a share of
 * a peek at the user's own question. It then expects the profit to read 20.5, and the list to show
 * those three rows newest first with their icons. The second test creates eleven private-answer
 * incomes and checks that a later page which failed is fetched again from the error footer.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;

@RunWith(RobolectricTestRunner.class)
public class IncomeListActivityTest extends AppTestBase {

    @Test
    public void theProfitOpensTheIncomeRowsOfPrizesRewardsAndPeeks() {
        User me = logIn(signUp());
        User asker = signUp();
        answer(me, "/answer/personally", ask(asker, "私问", me), "我来答");
        int open = ask(asker, "公开", null);
        answer(me, "/answer/answerQuestion", open, "<p>我来答</p>");
        JsonObject answers = new JsonObject();
        answers.addProperty("questionId", open);
        JsonObject reward = new JsonObject();
        // The asker lists the answers to the open question and rewards the first. That is me's
        // answer, the only one given.
        reward.addProperty("answerId", call("POST", "/answer/list", answers, asker.token).getAsJsonObject("data")
                .getAsJsonArray("content").get(0).getAsJsonObject().get("id").getAsInt());
        call("POST", "/answer/reward", reward, asker.token);
        int mine = ask(me, "我的公开", null);
        answer(signUp(), "/answer/answerQuestion", mine, "<p>答</p>");
        User peeker = signUp();
        // The peeker is given balance first so the peek payment can go through. The peek at my
        // question is what gives me a peek share.
        SERVER.setBalance(peeker.id, 100);
        call("GET", "/balancepay/peek/" + mine, null, peeker.token);

        MainActivity main = mineTab();
        // 10 for the private answer, plus 10 for the reward, plus 0.5 for the peek, makes 20.5.
        waitFor(() -> "累计收益\n20.5元".equals(text(mine(main), R.id.tv_profit)));
        mine(main).findViewById(R.id.tv_profit).performClick();
        IncomeListActivity income = startedBy(main, IncomeListActivity.class);
        assertEquals("累计收益明细", text(income, R.id.titlebar_tv));
        View list = income.findViewById(R.id.rv_message_list);
        waitFor(() -> list(list).getAdapter().getItemCount() > 3);
        String[][] rows = {{"偷看收益：我的公开", "收益 +0.5 元"}, {"回答被打赏：公开", "收益 +10 元"}, {"私问回答收益：私问", "收益 +10 元"}};
        // Only the first two rows have their icons checked: the peek row and the reward row.
        int[] icons = {R.mipmap.see, R.mipmap.reward_message};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], text(row(list, i), R.id.tv_title));
            assertEquals(rows[i][1], text(row(list, i), R.id.tv_contents));
        }
        for (int i = 0; i < icons.length; i++) {
            // getCreatedFromResId returns the resource the drawable was loaded from, so the icon
            // can be compared to a mipmap id.
            assertEquals(icons[i], shadowOf(((ImageView) row(list, i).findViewById(R.id.iv_type_icon)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aLaterPageThatFailedIsAskedForAgainFromTheErrorFooter() {
        User me = logIn(signUp());
        User asker = signUp();
        for (int i = 0; i < 11; i++) {
            answer(me, "/answer/personally", ask(asker, "私问" + i, me), "我来答");
        }
        IncomeListActivity income = Robolectric.buildActivity(IncomeListActivity.class).setup().get();
        View list = income.findViewById(R.id.rv_message_list);
        retryLoadsPageTwo(list, "/userWithdraw/incomeList");
        // The eleventh row, index 10, holds the oldest income, 私问0, so it only shows once the
        // retried page has been appended.
        assertEquals("私问回答收益：私问0", text(row(list, 10), R.id.tv_title));
    }
}
