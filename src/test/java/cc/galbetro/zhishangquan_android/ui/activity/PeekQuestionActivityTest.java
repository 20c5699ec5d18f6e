/*
 * Tests the collected-questions screen. It splits into a running tab and an ended tab, and opening
 * an unread running question clears the Mine tab's peek badge. One question is expired and one
 * running, both collected over the API, and the running one gets a fresh answer so it is unread. A
 * second test keeps the shown tab across recreation.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;

@RunWith(RobolectricTestRunner.class)
public class PeekQuestionActivityTest extends AppTestBase {

    @Test
    public void collectedQuestionsSplitIntoRunningAndEndedAndOpeningAnUnreadOneMarksItRead() {
        User me = logIn(signUp());
        User asker = signUp();
        // The expired question is asked four days in the past, so only the other one is still
        // running.
        int ended = askedFourDaysAgo(asker, "过期的问题", null);
        int running = ask(asker, "进行中的问题", null);
        call("GET", "/question/collect/" + ended, null, me.token);
        call("GET", "/question/collect/" + running, null, me.token);
        // An answer from a new user makes the running question unread, which gives a peek badge of
        // 1.
        answer(signUp(), "/answer/answerQuestion", running, "<p>新回答</p>");

        MainActivity main = mineTab();
        waitFor(() -> "1".equals(text(main, R.id.tv_peek_count)));
        main.findViewById(R.id.tv_mine_peek).performClick();
        PeekQuestionActivity peeks = startedBy(main, PeekQuestionActivity.class);
        View content = peeks.findViewById(R.id.mFragmentContainerLayout);
        waitFor(() -> list(content).getAdapter().getItemCount() > 1);
        // A running row shows title, prize and time left. The ended row below shows only title and
        // prize.
        assertEquals(Arrays.asList("进行中的问题", "10元", "2天23小时"), texts(row(content, 0)));
        assertEquals(View.VISIBLE, row(content, 0).findViewById(R.id.iv_unread_status).getVisibility());

        row(content, 0).performClick();
        Intent detail = shadowOf(peeks).getNextStartedActivity();
        assertEquals(QuestionDetilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(running, detail.getIntExtra("questionId", 0));
        // The dot hides locally at once; the Mine badge turns INVISIBLE once the read is known.
        assertEquals(View.GONE, row(content, 0).findViewById(R.id.iv_unread_status).getVisibility());
        waitFor(() -> main.findViewById(R.id.tv_peek_count).getVisibility() == View.INVISIBLE);

        peeks.findViewById(R.id.rb_out_quesiton).performClick();
        waitFor(() -> peeks.getSupportFragmentManager().findFragmentByTag("PeekOutQuestionFragment") != null
                && list(peeks.getSupportFragmentManager().findFragmentByTag("PeekOutQuestionFragment").getView())
                .getAdapter().getItemCount() > 1);
        View out = peeks.getSupportFragmentManager().findFragmentByTag("PeekOutQuestionFragment").getView();
        assertEquals(Arrays.asList("过期的问题", "10元"), texts(row(out, 0)));
        row(out, 0).performClick();
        // Opening the ended question also passes its id to the started screen.
        assertEquals(ended, shadowOf(peeks).getNextStartedActivity().getIntExtra("questionId", 0));
    }

    @Test
    public void theShownTabSurvivesRecreation() {
        logIn(signUp());
        // Starts on the running tab, switches to the ended tab, and expects it to be kept after
        // recreation.
        tabSurvivesRotation(Robolectric.buildActivity(PeekQuestionActivity.class).setup(), "PeekInQuestionFragment", R.id.rb_out_quesiton, "PeekOutQuestionFragment");
    }
}
