/*
 * Drives the "my answers" screens end to end against a live server. Users, questions, answers and
 * replies are set up over HTTP, then the test clicks from the Mine tab into the public and private
 * answer lists and the answer detail, checking rows, unread dots and badges. Each badge change is
 * confirmed against the server's own count before the screen is checked. Further tests cover the
 * shown tab after recreation, a reused private-answer row, and a detail screen destroyed right
 * after creation.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.ui.viewholder.MinePrivateAnswerViewHolder;

@RunWith(RobolectricTestRunner.class)
public class MineAnswerActivityTest extends AppTestBase {

    /**
     * The unread-answer count comes from the detail endpoint with id -1, called with this user's
     * token.
     */
    private static int unread(User me) {
        return call("GET", "/user/detail/-1", null, me.token).getAsJsonObject("data").get("answerMsgNum").getAsInt();
    }

    @Test
    public void myAnswersListBothTabsAndTheDetailShowsAndTakesReplies() {
        User me = logIn(signUp());
        User asker = signUp();
        // A public question (no invitee) is answered by me, and my answer id is taken from the
        // first entry of my type-1 answer list so the asker can reply to it.
        int open = ask(asker, "公开的问题", null);
        answer(me, "/answer/answerQuestion", open, "<p>我的回答</p>");
        JsonObject mine = new JsonObject();
        mine.addProperty("type", 1);
        int answerId = call("POST", "/answer/my", mine, me.token).getAsJsonObject("data")
                .getAsJsonArray("content").get(0).getAsJsonObject().get("answerId").getAsInt();
        JsonObject reply = new JsonObject();
        reply.addProperty("answerId", answerId);
        reply.addProperty("content", "能再说说吗");
        call("POST", "/answer/answerReply", reply, asker.token);
        // The expired invitation is marked read, so only two items are unread: the replied public
        // answer and the fresh invitation. That is why the badge below waits for "2".
        int expired = askedFourDaysAgo(asker, "过期的私问", me);
        JsonObject read = new JsonObject();
        read.addProperty("questionId", expired);
        call("POST", "/question/answerRead", read, me.token);
        int secret = ask(asker, "问你的私问", me);

        MainActivity main = mineTab();
        // The Mine tab fills from the network, so each check polls until it holds.
        waitFor(() -> "2".equals(text(main, R.id.tv_unread_answer_count)));
        main.findViewById(R.id.tv_mine_answer).performClick();
        MineAnswerActivity answers = startedBy(main, MineAnswerActivity.class);
        View content = answers.findViewById(R.id.mFragmentContainerLayout);
        waitFor(() -> list(content).getAdapter().getItemCount() > 1);
        assertTrue(texts(row(content, 0)).containsAll(Arrays.asList("公开的问题", "赏金：10元", "被赏次数：0")));
        assertEquals(View.VISIBLE, row(content, 0).findViewById(R.id.iv_unread_status).getVisibility());

        // Opening the row hides its dot locally at once. The server count then drops to 1, and the
        // Mine badge follows later.
        row(content, 0).performClick();
        MineAnswerDetilActivity detail = startedBy(answers, MineAnswerDetilActivity.class);
        assertEquals(View.GONE, row(content, 0).findViewById(R.id.iv_unread_status).getVisibility());
        waitFor(() -> unread(me) == 1);
        waitFor(() -> "1".equals(text(main, R.id.tv_unread_answer_count)));

        View thread = detail.findViewById(R.id.rv_content);
        // Waiting for the header's title, not just the item count, keeps the next asserts off a
        // half-bound row. Row 0 is the answerer, row 1 the question header and row 2 the asker's
        // reply.
        waitFor(() -> list(thread).getAdapter().getItemCount() > 3
                && text(row(thread, 1), R.id.tv_question_title).length() > 0);
        assertEquals(Arrays.asList("所答问题"), texts(row(thread, 1)));
        // The header starts collapsed, showing only "所答问题". The expand button reveals the title,
        // counts and prize.
        row(thread, 1).findViewById(R.id.iv_open_close).performClick();
        assertTrue(texts(row(thread, 1)).containsAll(Arrays.asList("公开的问题", "偷看人数:0", "回答人数:1", "¥10")));
        assertTrue(texts(row(thread, 0)).contains("用户" + me.mobile.substring(7)));
        assertTrue(texts(row(thread, 2)).contains("能再说说吗"));

        // Sending empty input only raises a toast. Clicking the asker's reply row then aims the
        // next reply at the asker, as the hint shows.
        detail.findViewById(R.id.tv_send_answer).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        row(thread, 2).performClick();
        EditText input = detail.findViewById(R.id.et_reply_content);
        assertEquals("回复用户" + asker.mobile.substring(7) + ":", input.getHint().toString());
        input.setText("当然可以");
        detail.findViewById(R.id.tv_send_answer).performClick();
        // A cleared input marks a finished send. The new reply is appended as row 3, and the
        // server then counts two replies.
        waitFor(() -> input.getText().length() == 0);
        assertTrue(texts(row(thread, 3)).contains("回复用户" + asker.mobile.substring(7) + ":当然可以"));
        JsonObject query = new JsonObject();
        query.addProperty("answerId", answerId);
        assertEquals(2, call("POST", "/answer/queryAnswerReply", query, asker.token).getAsJsonObject("data")
                .get("totalElements").getAsInt());

        // Switching tabs adds the private fragment by tag, so the wait needs both the fragment and
        // its filled list.
        answers.findViewById(R.id.rb_private_answer).performClick();
        waitFor(() -> answers.getSupportFragmentManager().findFragmentByTag("MinePrivateAnswerFragment") != null
                && list(answers.getSupportFragmentManager().findFragmentByTag("MinePrivateAnswerFragment").getView())
                .getAdapter().getItemCount() > 0);
        View invited = answers.getSupportFragmentManager().findFragmentByTag("MinePrivateAnswerFragment").getView();
        // Row 0 is the unanswered invitation, with its draft prefix. Row 1 is the expired one,
        // whose prize has been refunded.
        assertTrue(texts(row(invited, 0)).containsAll(Arrays.asList(" [草稿] 问你的私问", "未回答")));
        assertTrue(texts(row(invited, 1)).containsAll(Arrays.asList("过期的私问", "过期赏金已退回")));
        row(invited, 0).performClick();
        // Opening the invitation starts the private chat with its question id, which clears the
        // last unread item. The badge then turns INVISIBLE.
        Intent chat = shadowOf(answers).getNextStartedActivity();
        assertEquals(PrivateAnswerDetilActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(secret, chat.getIntExtra("questionId", 0));
        waitFor(() -> unread(me) == 0);
        waitFor(() -> main.findViewById(R.id.tv_unread_answer_count).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void theShownTabSurvivesRecreation() {
        logIn(signUp());
        // Starts on the public fragment, switches to the private one with the radio button, and
        // expects that fragment to be shown after recreation.
        tabSurvivesRotation(Robolectric.buildActivity(MineAnswerActivity.class).setup(), "MinePublicAnswerFragment", R.id.rb_private_answer, "MinePrivateAnswerFragment");
    }

    /**
     * Only the title, submit flag and end time are set; every other field keeps its default.
     */
    private static MyAnswerBean invitation(int submit, long endTime) {
        MyAnswerBean bean = new MyAnswerBean();
        bean.setTitle("私问");
        bean.setSubmit(submit);
        bean.setEndTime(endTime);
        return bean;
    }

    @Test
    public void aRefundedInvitationInARecycledRowShowsNoProfitTimeOrRedFromTheRowBefore() {
        MinePrivateAnswerViewHolder holder = new MinePrivateAnswerViewHolder(new FrameLayout(context()));
        // Two earlier rows are tried, one submitted and one whose end time is a day ahead
        // (86400000 ms). Each time, the refunded bean (submit 0, end 0) must hide the profit and
        // time views and restore gray text, so setData has to reset whatever the earlier bean
        // changed.
        for (MyAnswerBean before : Arrays.asList(invitation(1, 0), invitation(0, System.currentTimeMillis() + 86400000L))) {
            holder.setData(before);
            holder.setData(invitation(0, 0));
            for (int id : new int[] {R.id.iv_profit, R.id.tv_profit, R.id.iv_time}) {
                assertEquals(View.GONE, holder.itemView.findViewById(id).getVisibility());
            }
            assertEquals(context().getResources().getColor(R.color.text_gray),
                    ((TextView) holder.itemView.findViewById(R.id.tv_peek_reward_person)).getCurrentTextColor());
        }
    }

    @Test
    public void theAnswerDetailClosedBeforeItsHeaderIsBuiltClosesCleanly() {
        logIn(signUp());
        // The activity is created and destroyed without start or resume, so destroy must cope with
        // a header that was never built.
        Robolectric.buildActivity(MineAnswerDetilActivity.class, new Intent(context(), MineAnswerDetilActivity.class)
                .putExtra(MineAnswerDetilActivity.START_ANSWERBEAN, invitation(1, 0))).create().destroy();
    }
}
