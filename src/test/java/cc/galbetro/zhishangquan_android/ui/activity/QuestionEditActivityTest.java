/*
 * Tests re-editing a question whose payment never completed. unpaid creates such a question for
 * the user, public when no invitee is given and private with one. It appears in
 * MineQuestionActivity with the " [提交失败] " prefix, and tapping it opens QuestionEditActivity with
 * its stored fields. Confirming opens the pay popup, paying from the balance shows a ShareDialog,
 * and closing that dialog ends the edit with the question's status at 2 on the backend.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.widget.ShareDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionEditActivityTest extends AppTestBase {

    /**
     * Set by reEditFirstRow and kept, so a test can check the same tab's list after paying.
     */
    private Fragment tab;

    /** QuestionEditActivity as a tap on the first row of My Questions' tab (kept in tab) opens it. */
    private QuestionEditActivity reEditFirstRow(int checkedFragment, String title) {
        MineQuestionActivity mine = Robolectric.buildActivity(MineQuestionActivity.class,
                new Intent().putExtra("checkedFragment", checkedFragment)).setup().get();
        // checkedFragment 2 selects the tab tagged WeekUserTopFragment, and any other value the
        // WeekQuestionTopFragment tab.
        tab = mine.getSupportFragmentManager().findFragmentByTag(checkedFragment == 2 ? "WeekUserTopFragment" : "WeekQuestionTopFragment");
        // texts compares whole strings, so the row must read exactly the prefix plus the title.
        waitFor(() -> texts(tab.getView()).contains(" [提交失败] " + title));
        row(tab.getView(), 0).performClick();
        return startedBy(mine, QuestionEditActivity.class);
    }

    private static JsonObject question(User user, int id) {
        return call("GET", "/question/detail/" + id, null, user.token).getAsJsonObject("data");
    }

    @Test
    public void anUnpaidQuestionIsReEditedPaidFromTheBalanceSharedAndLeadsHome() {
        User user = logIn(signUp());
        int id = unpaid(user, "待付问题", null);
        SERVER.setBalance(user.id, 5000);
        QuestionEditActivity edit = reEditFirstRow(1, "待付问题");
        View screen = edit.getWindow().getDecorView();
        // The screen opens prefilled from the stored question, and the anonymous box is unticked.
        assertTrue(texts(screen).containsAll(java.util.Arrays.asList("重新编辑问题", "待付问题", "10", "0.5")));
        assertFalse(((CheckBox) edit.findViewById(R.id.cb_anonymous)).isChecked());

        ((EditText) edit.findViewById(R.id.et_question_title)).setText("改过的问题");
        ((EditText) edit.findViewById(R.id.et_price)).setText("20");
        assertEquals("1", ((TextView) edit.findViewById(R.id.tv_count)).getText().toString());
        edit.findViewById(R.id.bt_confirm).performClick();
        // A balance of 5000 is shown as "账号余额:50元", and the new price of 20 as "悬赏20元提问题".
        waitFor(() -> popup() != null && texts(popup()).contains("账号余额:50元"));
        assertTrue(texts(popup()).contains("悬赏20元提问题"));
        pay(R.id.cb_mine);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_cancle).performClick();

        // Cancelling the share starts MainActivity with type 3 and finishes the edit. The backend
        // then holds the new title, prize 2000 (20 yuan at 100 units each) and status 2.
        assertEquals(3, waitForStarted(MainActivity.class).getIntExtra("type", 0));
        assertTrue(edit.isFinishing());
        JsonObject question = question(user, id);
        assertEquals("改过的问题", question.get("title").getAsString());
        assertEquals(2000, question.get("prize").getAsInt());
        assertEquals(2, question.get("status").getAsInt());
    }

    @Test
    public void aPrivateOneRefusesOver9999AndOncePaidRefreshesMyPrivateQuestions() {
        User user = logIn(signUp());
        int id = unpaid(user, "待付私问", signUp());
        SERVER.setBalance(user.id, 1000);
        QuestionEditActivity edit = reEditFirstRow(2, "待付私问");
        // For a private question the confirm button reads "问TA", and the private notice is
        // visible.
        assertEquals("问TA", ((TextView) edit.findViewById(R.id.bt_confirm)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_notice_private).getVisibility());
        EditText price = edit.findViewById(R.id.et_price);
        price.setText("10000");
        edit.findViewById(R.id.bt_confirm).performClick();
        // 10000 is refused on confirm, since the price cap is 9999 yuan.
        assertEquals("悬赏价格不能大于9999元", ShadowToast.getTextOfLatestToast());
        price.setText("010");
        // This toast comes straight from setText with no click, so the leading-zero check runs as
        // the text changes.
        assertEquals("首位不能为0", ShadowToast.getTextOfLatestToast());

        price.setText("10");
        edit.findViewById(R.id.bt_confirm).performClick();
        // 1000 units are shown as 10元, exactly the price of 10, so the balance can pay.
        waitFor(() -> popup() != null && texts(popup()).contains("账号余额:10元"));
        pay(R.id.cb_mine);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        // Sharing to WeChat also finishes the edit.
        assertTrue(edit.isFinishing());
        assertEquals(2, question(user, id).get("status").getAsInt());
        // Exact matching means this passes only once the kept tab reloads and the row reads the
        // bare title without the failure prefix.
        waitFor(() -> texts(tab.getView()).contains("待付私问"));
    }
}
