/*
 * Robolectric tests that drive MainActivity's home tab against the backend and check that each
 * question list shows the same ids as the backend's own answer. fragment() finds a fragment by
 * tag, ids() waits for a list to load and reads its question ids, backendIds() asks the backend
 * directly for the matching first page, and click() taps a view inside the home fragment. Each
 * helper that touches the UI idles the main looper first or after, so that posted fragment
 * transactions and click work have run before anything is asserted.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.db.DBManager;
import cc.galbetro.zhishangquan_android.ui.activity.AnswerActivity;
import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionDetilActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTestBase {

    /**
     * Idles the main looper so pending fragment transactions are committed before the lookup. The
     * tags "HomeFragment" and "AskFragment" are looked up on the activity's manager. Every other
     * tag is looked up in the home fragment's child manager, so those lookups need the home
     * fragment to be attached.
     */
    private static Fragment fragment(MainActivity main, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        return "HomeFragment".equals(tag) || "AskFragment".equals(tag)
                ? main.getSupportFragmentManager().findFragmentByTag(tag) : home.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The ids on a home list once it has loaded. */
    private static List<Integer> ids(Fragment list) {
        // Waiting for isDataLoaded keeps an empty adapter from being read before the first load.
        // The ids come back in displayed order, and each item is cast to QuestionBean.
        waitFor(() -> adapter(list.getView()).isDataLoaded());
        List<Integer> ids = new ArrayList<>();
        for (Object bean : adapter(list.getView()).getAllData()) {
            ids.add(((QuestionBean) bean).getId());
        }
        return ids;
    }

    /** The ids of the backend's first page of a home list. */
    private static List<Integer> backendIds(String path, String order, int scope) {
        // Mirrors the app's first-page request of ten rows, so equality with ids() also needs the
        // app's first page to hold ten rows.
        JsonObject body = new JsonObject();
        body.addProperty("pageNum", 1);
        body.addProperty("pageSize", 10);
        body.addProperty("order", order);
        body.addProperty("scope", scope);
        List<Integer> ids = new ArrayList<>();
        JsonArray rows = call("POST", path, body, null).getAsJsonObject("data").getAsJsonArray("content");
        rows.forEach(row -> ids.add(row.getAsJsonObject().get("id").getAsInt()));
        return ids;
    }

    /**
     * The view is searched only inside the home fragment's view. The looper is idled afterwards so
     * that the click's reload or tab switch has run.
     */
    private static void click(MainActivity main, int id) {
        fragment(main, "HomeFragment").getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTypeOfANewIntentPicksTheTabAndTheHomeList() {
        // setup() takes the activity through create, start and resume. With no extra, the reward
        // list is the one shown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(fragment(main, "QuestionRewardFragment").isVisible());

        // Type 2 switches to the ask tab and hides the home fragment.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", 2));
        assertTrue(fragment(main, "AskFragment").isVisible());
        assertTrue(fragment(main, "HomeFragment").isHidden());

        // Type 3 shows the home fragment with the recent list and checks its radio button.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", 3));
        assertTrue(fragment(main, "HomeFragment").isVisible());
        assertTrue(fragment(main, "QuestionRecentFragment").isVisible());
        assertTrue(fragment(main, "QuestionRewardFragment").isHidden());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home_recent)).isChecked());
        // Waits for the recent list's first load before the next question is asked.
        ids(fragment(main, "QuestionRecentFragment"));

        // A second type-3 intent must reload the recent list, so the question just asked ends up
        // first.
        int asked = ask(signUp(), "刚付款的问题", 1000);
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", 3));
        waitFor(() -> ids(fragment(main, "QuestionRecentFragment")).get(0) == asked);

        controller.newIntent(new Intent(main, MainActivity.class).putExtra("type", 1));
        assertTrue(fragment(main, "QuestionRewardFragment").isVisible());
        assertTrue(fragment(main, "QuestionRecentFragment").isHidden());
        // An intent without a type leaves the reward list visible.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertTrue(fragment(main, "QuestionRewardFragment").isVisible());
    }

    @Test
    public void aRowOpensItsQuestionIsRememberedAndTurnsGreyWithItsCountAfterAnswering() {
        // The large third argument puts this question first in the reward list, which is sorted
        // from high to low by default. Another user then logs in to answer it.
        int q = ask(signUp(), "悬赏最高的问题", 9999900);
        User me = logIn(signUp());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment reward = fragment(main, "QuestionRewardFragment");
        assertEquals(q, (int) ids(reward).get(0));
        RecyclerView list = list(reward.getView());
        View row = list.getChildAt(0);
        assertTrue(texts(row).contains(" 回答&偷看:0人"));

        // The tap starts the detail screen with the question id and fromType 1. It also stores the
        // question id as the first entry of the local database.
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(q, open.getIntExtra("questionId", 0));
        assertEquals(1, open.getIntExtra("fromType", 0));
        assertEquals(String.valueOf(q), new DBManager(main).findAllQuestions().get(0).getQuestionId());

        QuestionDetilActivity detail = openQuestion(open);
        detail.findViewById(R.id.tv_go_answer).performClick();
        Intent answering = shadowOf(detail).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), answering.getComponent().getClassName());
        // The answer is posted to the backend directly. The result with success 1001 then must
        // make the list reload the row, which now shows a count of 1 and a grey title.
        answer(me, q, "我的回答");
        shadowOf(detail).receiveResult(answering, Activity.RESULT_OK, new Intent().putExtra("success", 1001));

        row = list(reward.getView()).getChildAt(0);
        assertTrue(texts(row).contains(" 回答&偷看:1人"));
        assertEquals(main.getResources().getColor(R.color.text_gray), ((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor());
    }

    @Test
    public void aListPagesToItsLastPageThenSaysNoMore() {
        // Eleven questions make more than one page of ten, so at least one further page has to be
        // loaded.
        for (int i = 0; i < 11; i++) {
            ask(signUp(), "第" + i + "个问题", 1000);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_home_recent);
        Fragment recent = fragment(main, "QuestionRecentFragment");
        assertEquals(backendIds("/question/recent", "DESC", 0), ids(recent));
        // A body without paging fields still returns totalElements for the whole list.
        int total = call("POST", "/question/recent", new JsonObject(), null).getAsJsonObject("data").get("totalElements").getAsInt();

        // Scrolling to the last item must load the next page. Each pass waits until the count
        // grows, so the loop ends once every question is shown.
        while (adapter(recent.getView()).getCount() < total) {
            int before = adapter(recent.getView()).getCount();
            RecyclerView list = list(recent.getView());
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            waitFor(() -> adapter(recent.getView()).getCount() > before);
        }
        // One more scroll past the last page must show the "no more" footer. The count must still
        // equal the total, so no page was added twice.
        RecyclerView list = list(recent.getView());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(list(recent.getView())).contains("没有更多了"));
        assertEquals(total, adapter(recent.getView()).getCount());
    }

    @Test
    public void theRewardListSortsAndFiltersAndTheHotListHasNeither() {
        // Makes sure the reward list holds at least one small reward, so the ascending order shows
        // rows.
        ask(signUp(), "一元悬赏", 100);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment reward = fragment(main, "QuestionRewardFragment");
        assertEquals(backendIds("/question/reward", "DESC", 0), ids(reward));
        TextView order = main.findViewById(R.id.tv_home_order);
        TextView scope = main.findViewById(R.id.tv_home_scope);
        assertEquals("赏金从高到低", order.getText().toString());
        assertEquals("全部悬赏", scope.getText().toString());

        // Each tap on the order view toggles it to ascending. The list must then match the
        // backend's ASC page.
        click(main, R.id.tv_home_order);
        assertEquals("赏金从低到高", order.getText().toString());
        waitFor(() -> backendIds("/question/reward", "ASC", 0).equals(ids(reward)));
        // A tap on the scope view moves to scope 1, the one-day filter, while the ascending order
        // is kept.
        click(main, R.id.tv_home_scope);
        assertEquals("一天内悬赏", scope.getText().toString());
        waitFor(() -> backendIds("/question/reward", "ASC", 1).equals(ids(reward)));

        // The hot tab hides the filter bar. Its list matches the backend's hot page with the
        // default DESC order and scope 0.
        click(main, R.id.rb_home_hot);
        assertEquals(View.GONE, main.findViewById(R.id.ll_home_filter).getVisibility());
        assertEquals(backendIds("/question/hot", "DESC", 0), ids(fragment(main, "QuestionHotFragment")));
    }
}
