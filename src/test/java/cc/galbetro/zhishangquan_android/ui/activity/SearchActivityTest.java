/*
 * Robolectric tests for search. They cover the rule against an empty word, and how a word is saved
 * to the local DBManager history. They also cover the result screen's two tabs, which search
 * inside the questions and outside them, and where each result or empty state leads. Further tests
 * cover the history list, where a saved word can be opened again or the whole history cleared, and
 * keeping the chosen result tab across a rotation.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.db.DBManager;
import cc.galbetro.zhishangquan_android.ui.fragment.AskFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTestBase {

    @Test
    public void aWordIsSavedAndSearchedInBothTabsAndItsResultsLeadOn() {
        int q = ask(signUp(), "平仄格律怎么分", 1000);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText word = search.findViewById(R.id.et_search_key);
        // With an empty field the search is refused with a toast, and no activity is started.
        search.findViewById(R.id.tv_search_bt).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        word.setText("格律");
        // The keyboard's search action must behave like the search button: it saves the word and
        // starts the result screen.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The newest word comes first in the saved history.
        assertEquals("格律", new DBManager(search).findAllSearchWord().get(0).getKeyWord());
        SearchResultActivity result = startedBy(search, SearchResultActivity.class);
        View in = loaded(result, "SearchInQuestionFragment");
        assertTrue(texts(in).contains("平仄格律怎么分"));
        // Tapping a result row opens that question, passing its id as questionId.
        list(in).getChildAt(0).performClick();
        assertEquals(q, shadowOf(result).getNextStartedActivity().getIntExtra("questionId", 0));

        result.findViewById(R.id.rb_out_quesiton).performClick();
        View out = loaded(result, "SearchOutQuestionFragment");
        // For this word the outside tab has no results, so it shows its empty state and a link
        // toward asking.
        assertTrue(texts(out).contains("没有找到相关问题"));
        out.findViewById(R.id.tv_toHome).performClick();
        Intent toAsk = shadowOf(result).getNextStartedActivity();
        // Type 2 is the extra that asks MainActivity to show its Ask tab.
        assertEquals(2, toAsk.getIntExtra("type", 0));
        // The intent goes to the MainActivity that is already running, as a new intent; idling the
        // main looper lets the tab's fragment transaction run before the visibility check.
        home.newIntent(toAsk);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.get().getSupportFragmentManager().findFragmentByTag(AskFragment.class.getSimpleName()).isVisible());
    }

    @Test
    public void theHistoryListsSavedWordsOpensThemAndClears() {
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_search_key)).setText("对仗");
        first.findViewById(R.id.tv_search_bt).performClick();

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView history = list(search.findViewById(R.id.rv_search_list));
        // The history list has a header row, then one row per saved word, then a clear row, so
        // index 1 is the word and index 2 is the clear row.
        assertEquals(java.util.Arrays.asList("最近浏览", "对仗", "清除搜索记录"), texts(history));
        history.getChildAt(1).performClick();
        Intent again = shadowOf(search).getNextStartedActivity();
        // Opening a history word starts a search with that word in the key_word extra.
        assertEquals("对仗", again.getStringExtra("key_word"));

        history.getChildAt(2).performClick();
        assertEquals(java.util.Arrays.asList("最近浏览", "清除搜索记录"), texts(list(history)));
        // Clearing empties both the list on screen and the database table behind it.
        assertTrue(new DBManager(search).findAllSearchWord().isEmpty());
    }

    @Test
    public void theResultTabShownSurvivesARotation() {
        tabSurvivesRotation(Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(context(), SearchResultActivity.class).putExtra("key_word", "格律")).setup(),
                "SearchInQuestionFragment", R.id.rb_out_quesiton, "SearchOutQuestionFragment");
    }
}
