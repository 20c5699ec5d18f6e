/*
 * Tests the "my questions" screen. The user asks an unpaid question and two answered ones, one
 * public and one private. The test then checks the rows and unread dots of both tabs and where
 * each row leads. Opening an unread question lowers the server's questionMsgNum and the Mine tab
 * badge step by step, from 2 to 1 to hidden. A second test keeps the shown tab across recreation.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;

@RunWith(RobolectricTestRunner.class)
public class MineQuestionActivityTest extends AppTestBase {

    /**
     * The unread-question count for this user's own questions.
     */
    private static int unreadOfMine(User me) {
        return call("GET", "/user/detail/-1", null, me.token).getAsJsonObject("data").get("questionMsgNum").getAsInt();
    }

    @Test
    public void bothTabsListMyQuestionsAndOpeningAnUnreadOneMarksItRead() {
        User me = logIn(signUp());
        User other = signUp();
        // A question created without going through ask(). It is listed with the "[提交失败]" prefix,
        // and tapping it reopens the editor.
        JsonObject unpaid = new JsonObject();
        unpaid.addProperty("title", "没付的问题");
        unpaid.addProperty("description", "<p>描述</p>");
        unpaid.addProperty("prize", 500);
        call("POST", "/question/create", unpaid, me.token);
        // Both the public question and the private question get an answer, so each carries an
        // unread mark and the badge shows.
        int open = ask(me, "公开的问题", null);
        answer(other, "/answer/answerQuestion", open, "<p>答</p>");
        int secret = ask(me, "私下的问题", other);
        answer(other, "/answer/personally", secret, "私答");

        MainActivity main = mineTab();
        waitFor(() -> main.findViewById(R.id.tv_unread_quesiton_count).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_mine_quesiton).performClick();
        MineQuestionActivity mine = startedBy(main, MineQuestionActivity.class);
        View content = mine.findViewById(R.id.mFragmentContainerLayout);
        waitFor(() -> list(content).getAdapter().getItemCount() > 2);
        assertTrue(texts(row(content, 0)).containsAll(Arrays.asList("公开的问题", "赏金：10元", "偷看&回答:1人")));
        assertEquals(View.VISIBLE, row(content, 0).findViewById(R.id.iv_unread_status).getVisibility());
        // The failed question is row 1, after the answered public one.
        assertEquals(" [提交失败] 没付的问题", texts(row(content, 1)).get(0));

        row(content, 1).performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(QuestionEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("没付的问题", ((QuestionBean) edit.getSerializableExtra("questionBean")).getTitle());
        // The editor receives the failed question's bean and question type 1.
        assertEquals(1, edit.getIntExtra("questionType", 0));

        row(content, 0).performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(QuestionDetilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(open, detail.getIntExtra("questionId", 0));
        // startType tells the detail screen which list fragment opened it.
        assertEquals("MinePublicQuestionFragment", detail.getStringExtra("startType"));
        assertEquals(View.GONE, row(content, 0).findViewById(R.id.iv_unread_status).getVisibility());
        // Once the public question is read, only the private one is still unread.
        waitFor(() -> unreadOfMine(me) == 1);
        // The read event reloads the Mine tab: its badge now counts the private question only.
        waitFor(() -> "1".equals(text(main, R.id.tv_unread_quesiton_count)));

        mine.findViewById(R.id.rb_private_quesiton).performClick();
        // The private tab's fragment is tagged "WeekUserTopFragment", and the wait needs both that
        // fragment and its list.
        waitFor(() -> mine.getSupportFragmentManager().findFragmentByTag("WeekUserTopFragment") != null
                && list(mine.getSupportFragmentManager().findFragmentByTag("WeekUserTopFragment").getView()).getAdapter().getItemCount() > 1);
        View secretList = mine.getSupportFragmentManager().findFragmentByTag("WeekUserTopFragment").getView();
        assertTrue(texts(row(secretList, 0)).contains("私下的问题"));
        row(secretList, 0).performClick();
        Intent chat = shadowOf(mine).getNextStartedActivity();
        assertEquals(PrivateQuestionDetilActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(secret, chat.getIntExtra("questionId", 0));
        // Opening the private question starts its chat with the question id and clears the last
        // unread count.
        waitFor(() -> unreadOfMine(me) == 0);
        waitFor(() -> main.findViewById(R.id.tv_unread_quesiton_count).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void theShownTabSurvivesRecreation() {
        logIn(signUp());
        // Starts on the "WeekQuestionTopFragment" tab, switches to the private one, and expects it
        // to be kept after recreation.
        tabSurvivesRotation(Robolectric.buildActivity(MineQuestionActivity.class).setup(), "WeekQuestionTopFragment", R.id.rb_private_quesiton, "WeekUserTopFragment");
    }
}
