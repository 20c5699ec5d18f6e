/*
 * Tests the asker's side of a private question. The invitee's answer is posted straight to the
 * backend with POST /answer/personally. The asker, logged in, then opens
 * PrivateQuestionDetilActivity from the first row of MineQuestionActivity's tab 2 (tagged
 * WeekUserTopFragment). The thread must show the invitee's answer on the left and the asker's
 * follow-up on the right.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.ui.viewholder.AnswerLeftViewHolder;
import cc.galbetro.zhishangquan_android.ui.viewholder.AnswerRightViewHolder;

@RunWith(RobolectricTestRunner.class)
public class PrivateQuestionDetilActivityTest extends AppTestBase {

    @Test
    public void theAskerReadsTheAnswerOnTheLeftAndFollowsUpOnTheRight() {
        User asker = logIn(signUp());
        User invitee = signUp();
        int id = ask(asker, "问TA的私问", invitee);
        JsonObject reply = new JsonObject();
        reply.addProperty("questionId", id);
        reply.addProperty("answerDesc", "TA的回答");
        call("POST", "/answer/personally", reply, invitee.token);
        // The thread header embeds the invitee's name as the asker sees it, so the name is read
        // from the backend rather than assumed.
        String name = call("GET", "/user/detail/" + invitee.id, null, asker.token).getAsJsonObject("data").get("userName").getAsString();

        MineQuestionActivity mine = Robolectric.buildActivity(MineQuestionActivity.class,
                new Intent().putExtra("checkedFragment", 2)).setup().get();
        Fragment tab = mine.getSupportFragmentManager().findFragmentByTag("WeekUserTopFragment");
        waitFor(() -> texts(tab.getView()).contains("问TA的私问"));
        row(tab.getView(), 0).performClick();
        PrivateQuestionDetilActivity chat = startedBy(mine, PrivateQuestionDetilActivity.class);
        View thread = chat.findViewById(R.id.rv_content);
        // The header "邀请" + name + "回答" and the answer both have to load before the thread is
        // checked.
        waitFor(() -> texts(thread).containsAll(java.util.Arrays.asList("邀请" + name + "回答", "TA的回答")));
        assertTrue(texts(chat.getWindow().getDecorView()).contains("我的私问"));

        ((EditText) chat.findViewById(R.id.et_answer_content)).setText("为什么");
        chat.findViewById(R.id.tv_send_answer).performClick();
        // The asker's follow-up shows up as a right-hand row, followed by the "回答成功" toast.
        waitFor(() -> rowShowing(thread, "为什么") instanceof AnswerRightViewHolder);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        // The invitee's earlier answer keeps its left-hand row after the follow-up is added.
        assertTrue(rowShowing(thread, "TA的回答") instanceof AnswerLeftViewHolder);
    }
}
