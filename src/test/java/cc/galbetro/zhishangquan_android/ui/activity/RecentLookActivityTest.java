/*
 * Tests RecentLookActivity against browsing history stored through DBManager. Two question ids are
 * saved with timestamps one millisecond apart. Tapping the first row of SearchActivity's list
 * opens the history page, which loads both questions from the backend, lists them newest first and
 * opens a question when its row is tapped.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.db.DBManager;

@RunWith(RobolectricTestRunner.class)
public class RecentLookActivityTest extends AppTestBase {

    @Test
    public void theQuestionsOpenedFromTheHomeListsAreListedAndOpenAgain() {
        User asker = signUp();
        int first = ask(asker, "先看的问题", 1000);
        int second = ask(asker, "后看的问题", 2000);
        DBManager history = new DBManager(context());
        history.saveOrUpdateQuestion(first + "", System.currentTimeMillis() + "");
        // Saved one millisecond later, the second question is the newer entry. The final check
        // shows that row 0 opens it.
        history.saveOrUpdateQuestion(second + "", System.currentTimeMillis() + 1 + "");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Child 0 of the search list is the row that opens the history page.
        list(search.findViewById(R.id.rv_search_list)).getChildAt(0).performClick();
        RecentLookActivity recent = startedBy(search, RecentLookActivity.class);
        View rows = recent.findViewById(R.id.rv_list);
        waitFor(() -> adapter(rows).getCount() == 2);
        // "¥20" is the second question's prize of 2000.
        assertTrue(texts(list(rows)).containsAll(java.util.Arrays.asList("先看的问题", "后看的问题", "¥20")));

        list(rows).getChildAt(0).performClick();
        assertEquals(second, shadowOf(recent).getNextStartedActivity().getIntExtra("questionId", 0));
    }
}
