/*
 * Tests the message list. A user receiving one message of each of seven types sees 7 on the home
 * badge, and each message opens the screen for its type. Reading one lowers the badge, and reading
 * all brings the server's unread count to zero. Other tests check that a logged-out user is asked
 * to log in, and that a follower message leads to the fans list. There, following back and
 * unfollowing change isFocus on the server. A last test checks that a failed second page is loaded
 * by retrying. Setup goes through the server API with call, each request made under the token of
 * the user who acts.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.MessageBean;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest extends AppTestBase {

    /**
     * Builds a JSON body from alternating key and value arguments, storing every value as its
     * string form, so body("prize", 500) gives "prize":"500". An odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the missing value, and a null value throws
     * NullPointerException.
     */
    private static JsonObject body(Object... pairs) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            body.addProperty((String) pairs[i], pairs[i + 1].toString());
        }
        return body;
    }

    /** Messages of every type for me: on my question, my answer, my follower, and a private question to me. */
    private static User userWithEveryMessage() {
        User me = signUp();
        User other = signUp();
        int mine = ask(me, "我的问题", 1000);
        answer(other, mine, "别人的回答");
        // The other user needs balance to pay for the peek at my question.
        SERVER.setBalance(other.id, 100);
        call("GET", "/balancepay/peek/" + mine, null, other.token);
        int theirs = ask(other, "别人的问题", 1000);
        answer(me, theirs, "我的回答");
        // The other user rewards my answer to their question.
        call("POST", "/answer/reward", body("answerId", answerId(theirs, me)), other.token);
        call("POST", "/fans/create", body("masterId", me.id), other.token);
        // Type 2 with answerId set to me.id makes a private question addressed to me. The returned
        // data is the new question's id.
        int asked = call("POST", "/question/create", body("title", "私问", "description", "问你", "prize", 500,
                "type", 2, "answerId", me.id), other.token).get("data").getAsInt();
        // The private question is paid for before it is answered.
        SERVER.setBalance(other.id, 500);
        call("GET", "/balancepay/question/" + asked, null, other.token);
        // My private answer comes first, then the other user's follow-up, each sent under its
        // author's token.
        call("POST", "/answer/personally", body("questionId", asked, "answerDesc", "私答"), me.token);
        call("POST", "/answer/personally", body("questionId", asked, "answerDesc", "追问"), other.token);
        return me;
    }

    @Test
    public void everyMessageOpensItsScreenAndReadingOneLowersTheHomeCount() {
        User me = logIn(userWithEveryMessage());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.tv_home_message_count);
        // The badge shows seven unread messages, one per type.
        waitFor(() -> "7".equals(count.getText().toString()));

        main.findViewById(R.id.fl_home_message).performClick();
        MessageListActivity messages = startedBy(main, MessageListActivity.class);
        waitFor(() -> adapter(messages.findViewById(R.id.rv_message_list)).getCount() == 7);
        RecyclerView list = list(messages.findViewById(R.id.rv_message_list));
        List<MessageBean> beans = AppTestBase.<MessageBean>adapter(list).getAllData();
        Map<Integer, String> opened = new HashMap<>();
        for (int i = 0; i < beans.size(); i++) {
            row(list, i).performClick();
            Intent intent = shadowOf(messages).getNextStartedActivity();
            // The short class name loses ".ui.activity.", so ".ui.activity.QuestionDetilActivity"
            // becomes "QuestionDetilActivity". Keying by type means a type seen twice keeps the
            // screen of its last row.
            opened.put(beans.get(i).getType(), intent.getComponent().getShortClassName().replace(".ui.activity.", ""));
            if (i == 0) {
                // Only the first read is timed against the badge, which falls from 7 to 6.
                waitFor(() -> "6".equals(count.getText().toString()));
            }
        }
        Map<Integer, String> expected = new HashMap<>();
        expected.put(1, "QuestionDetilActivity");
        expected.put(2, "QuestionDetilActivity");
        expected.put(3, "PrivateAnswerDetilActivity");
        expected.put(4, "PrivateAnswerDetilActivity");
        expected.put(5, "QuestionDetilActivity");
        expected.put(6, "MineFansActivity");
        expected.put(7, "IncomeListActivity");
        // The maps must match exactly, so all seven types must have appeared and no other.
        assertEquals(expected, opened);
        // Opening every row marks them all as read on the server.
        waitFor(() -> call("GET", "/message/notReadNum", null, me.token).get("data").getAsInt() == 0);
    }

    @Test
    public void theMessageEntryAsksALoggedOutUserToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fl_home_message).performClick();
        assertEquals("需要先登录哦", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aFollowersMessageLeadsToMyFansWhereIFollowBackAndUnfollow() {
        User me = logIn(signUp());
        User fan = signUp();
        call("POST", "/fans/create", body("masterId", me.id), fan.token);
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        waitFor(() -> adapter(messages.findViewById(R.id.rv_message_list)).getCount() == 1);
        list(messages.findViewById(R.id.rv_message_list)).getChildAt(0).performClick();
        MineFansActivity fans = startedBy(messages, MineFansActivity.class);
        waitFor(() -> adapter(fans.findViewById(R.id.rv_fans_list)).getCount() == 1);
        View row = list(fans.findViewById(R.id.rv_fans_list)).getChildAt(0);
        TextView action = row.findViewById(R.id.tv_action);
        assertEquals("加关注", action.getText().toString());

        row.findViewById(R.id.ll_action).performClick();
        waitFor(() -> "相互关注".equals(action.getText().toString()));
        assertEquals(1, call("GET", "/user/detail/" + fan.id, null, me.token).getAsJsonObject("data").get("isFocus").getAsInt());
        row.findViewById(R.id.ll_action).performClick();
        // Unfollowing asks for confirmation first, which following back did not.
        assertEquals("确定不再关注此人", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "加关注".equals(action.getText().toString()));
        assertEquals(0, call("GET", "/user/detail/" + fan.id, null, me.token).getAsJsonObject("data").get("isFocus").getAsInt());
    }

    @Test
    public void aFailedSecondPageIsLoadedByTheRetry() {
        User me = logIn(signUp());
        for (int i = 0; i < 11; i++) {
            // Each follow comes from a new user, giving eleven follower messages so the list runs
            // past its first page.
            call("POST", "/fans/create", body("masterId", me.id), signUp().token);
        }
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        retryLoadsPageTwo(messages.findViewById(R.id.rv_message_list), "/message/list");
    }
}
