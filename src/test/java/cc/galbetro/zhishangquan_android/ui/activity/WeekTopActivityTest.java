/*
 * Robolectric tests for the weekly ranking screen opened from Home. The question tab must list
 * questions in the same order as the server's /rank/question. On the user tab, a rewarded
 * answerer's row shows their name, earnings and a follow button, and following is checked against
 * the server. Another test keeps the chosen tab across a rotation.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.bean.response.TopUserBean;

@RunWith(RobolectricTestRunner.class)
public class WeekTopActivityTest extends AppTestBase {

    @Test
    public void theWeekRanksTopQuestionsAndTopUsersWhoCanBeFollowedFromTheirRow() {
        User asker = signUp();
        User answerer = signUp();
        // Amounts are in cents: a 500000 prize shows up as ¥5000 in the answerer's row below.
        int q = ask(asker, "本周最热的问题", 500000);
        answer(answerer, q, "热门回答");
        JsonObject reward = new JsonObject();
        reward.addProperty("answerId", answerId(q, answerer));
        // Rewarding the answer is what credits the answerer, which should put them on the weekly
        // user ranking.
        call("POST", "/answer/reward", reward, asker.token);
        User me = logIn(signUp());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The week-top entry is inflated with the home fragment after setup, so the test waits for
        // the view to exist.
        waitFor(() -> main.findViewById(R.id.tv_home_week_top) != null);
        main.findViewById(R.id.tv_home_week_top).performClick();
        WeekTopActivity top = startedBy(main, WeekTopActivity.class);
        View questions = loaded(top, "WeekQuestionTopFragment");
        List<Integer> ids = new ArrayList<>();
        for (Object bean : adapter(questions).getAllData()) {
            ids.add(((QuestionBean) bean).getId());
        }
        List<Integer> ranked = new ArrayList<>();
        call("GET", "/rank/question", null, null).getAsJsonArray("data").forEach(e -> ranked.add(e.getAsJsonObject().get("id").getAsInt()));
        // Comparing ordered lists checks the ranking order too, not just the members.
        assertEquals(ranked, ids);

        top.findViewById(R.id.rb_week_answer_top).performClick();
        View users = loaded(top, "WeekUserTopFragment");
        List<Object> rows = adapter(users).getAllData();
        int at = 0;
        // The loop finds the answerer's row index in the adapter data; if they are not ranked,
        // rows.get throws and the test fails.
        while (((TopUserBean) rows.get(at)).getUserId() != answerer.id) {
            at++;
        }
        View row = row(list(users), at);
        // The name is 用户 plus the mobile number from index 7 on, and the follow label keeps its
        // padding spaces.
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("用户" + answerer.mobile.substring(7), "¥5000", "  关注  ")));
        row.findViewById(R.id.tv_focus).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", ((TextView) row.findViewById(R.id.tv_focus)).getText().toString());
        // The server must agree that the logged-in user now follows the answerer.
        assertEquals(1, call("GET", "/user/detail/" + answerer.id, null, me.token).getAsJsonObject("data").get("isFocus").getAsInt());

        row.performClick();
        // Tapping the row opens that user's page with their id as userId.
        assertEquals(answerer.id, shadowOf(top).getNextStartedActivity().getIntExtra("userId", 0));
    }

    @Test
    public void theTabShownSurvivesARotation() {
        tabSurvivesRotation(Robolectric.buildActivity(WeekTopActivity.class).setup(), "WeekQuestionTopFragment",
                R.id.rb_week_answer_top, "WeekUserTopFragment");
    }
}
