/*
 * Covers the answer detail screen as seen by a user who paid to peek at a question with a reward.
 * It checks reading the answer's HTML and voice length, playing and pausing the clip, replying and
 * replying to a reply, rewarding the answer once, sharing it to Weibo, and closing the screen
 * while its first page is still loading. Peeked sets up that state on the backend first, then
 * walks the UI from the question detail to the answer. Direct backend calls sit beside the UI
 * taps, so server state such as a reply's target or the answerer's balance can be checked after a
 * step.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.AnswerBean;
import cc.galbetro.zhishangquan_android.bean.response.QuestionBean;
import cc.galbetro.zhishangquan_android.widget.LikeDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

@RunWith(RobolectricTestRunner.class)
public class AnswerDetilActivityTest extends AppTestBase {

    static final String VOICE = SERVER.baseUrl() + "/files/voice.amr";

    /** A peeker's view: the question's detail, and the answer opened from its row. */
    static class Peeked {
        /**
         * Field initializers run in order before the constructor body, so the three users and the
         * question exist before the answer and the peek are posted. Its reward of 1000 is shown as
         * ¥10.00 when the answer is shared.
         */
        User asker = signUp();
        User answerer = signUp();
        User me = signUp();
        int q = ask(asker, "这首诗讲什么", 1000);
        QuestionDetilActivity detail;
        AnswerDetilActivity answer;

        Peeked() {
            JsonObject body = new JsonObject();
            body.addProperty("questionId", q);
            body.addProperty("answerDesc", "<p>讲思乡</p>");
            // Same "url,seconds" form as the screen writes, so the screen must show 5s.
            body.addProperty("audio", VOICE + ",5");
            call("POST", "/answer/answerQuestion", body, answerer.token);
            // The peeker is given a balance of 100 before paying to peek; half of it later reaches
            // the answerer.
            SERVER.setBalance(me.id, 100);
            call("GET", "/balancepay/peek/" + q, null, me.token);
            logIn(me);
            detail = openQuestion(QuestionDetilActivityTest.detail(q));
            // Child 0 is the question header, so child 1 is the only answer's row.
            list(detail.findViewById(R.id.rv_content)).getChildAt(1).performClick();
            answer = startedBy(detail, AnswerDetilActivity.class);
            waitFor(() -> adapter(answer.findViewById(R.id.rv_content)).isDataLoaded());
            list(answer.findViewById(R.id.rv_content));
        }
    }

    @Test
    public void aPeekerReadsPlaysRepliesToAReplyAndRewardsTheAnswerOnce() {
        Peeked p = new Peeked();
        AnswerDetilActivity answer = p.answer;
        WebView description = answer.findViewById(R.id.tv_answer_description);
        assertEquals("<p>讲思乡</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);
        assertEquals("5s", ((TextView) answer.findViewById(R.id.tv_audio_time)).getText().toString());

        // ShadowMediaPlayer plays a data source only if media info was registered for it. Here
        // that is 5000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ImageView play = answer.findViewById(R.id.iv_play_audio);
        play.performClick();
        list(answer.findViewById(R.id.rv_content));
        // The screen's player is private, so it is read by reflection to check the wrapped
        // MediaPlayer.
        MediaPlayer player = ((cc.galbetro.zhishangquan_android.audio.Player) ReflectionHelpers.getField(answer, "player")).mediaPlayer;
        assertTrue(player.isPlaying());
        // A second tap on the same button pauses playback.
        play.performClick();
        assertFalse(player.isPlaying());

        EditText reply = answer.findViewById(R.id.et_reply_content);
        // Sending with an empty reply box is refused with a toast.
        answer.findViewById(R.id.tv_send_answer).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        reply.setText("为什么是思乡");
        answer.findViewById(R.id.tv_send_answer).performClick();
        waitFor(() -> adapter(answer.findViewById(R.id.rv_content)).getCount() == 1);
        JsonObject again = new JsonObject();
        again.addProperty("answerId", answerId(p.q, p.answerer));
        again.addProperty("content", "看最后一句");
        // The answerer replies through the backend, so the screen sees the reply only after
        // onRefresh reloads the list.
        call("POST", "/answer/answerReply", again, p.answerer.token);
        answer.onRefresh();
        waitFor(() -> adapter(answer.findViewById(R.id.rv_content)).getCount() == 2);
        // Row 0 is the header, so row 2 is the answerer's reply. Tapping it makes the next reply
        // go to the answerer, named in the hint by the mobile number from its eighth character on.
        row(list(answer.findViewById(R.id.rv_content)), 2).performClick();
        assertEquals("回复用户" + p.answerer.mobile.substring(7) + ":", reply.getHint().toString());
        reply.setText("明白了");
        answer.findViewById(R.id.tv_send_answer).performClick();
        waitFor(() -> adapter(answer.findViewById(R.id.rv_content)).getCount() == 3);
        JsonObject query = new JsonObject();
        query.addProperty("answerId", answerId(p.q, p.answerer));
        JsonObject last = call("POST", "/answer/queryAnswerReply", query, p.me.token).getAsJsonObject("data")
                .getAsJsonArray("content").get(2).getAsJsonObject();
        // The third reply, fetched from the backend, must target the answerer. That shows the
        // reply went to the tapped row and not to the answer.
        assertEquals(p.answerer.id, last.get("replyUserId").getAsInt());

        // With only one reward allowed, the confirm dialog says so. Confirming leads to a
        // LikeDialog, and the answerer's balance must then be 50, half of the peeker's 100.
        answer.findViewById(R.id.iv_zan).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您只有一赏,是否要给TA?", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LikeDialog);
        assertEquals("您的 【偷看金】 被TA和问者平分啦",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_content)).getText().toString());
        assertEquals(50, call("GET", "/user/balance", null, p.answerer.token).get("data").getAsInt());
        // A second reward on the same question is refused with a toast.
        answer.findViewById(R.id.iv_zan).performClick();
        assertEquals("每个问题只能赏一次哦", ShadowToast.getTextOfLatestToast());

        p.detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(p.detail.isFinishing());
    }

    @Test
    public void anAnswerIsSharedWithTheServersTextForAPeeker() {
        AnswerDetilActivity answer = new Peeked().answer;
        // Counting the shares first means only the share this test adds is checked.
        int before = ShareSDK.getShares().size();
        answer.findViewById(R.id.titlebar_iv_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_share_weibo).performClick();
        assertFalse(share.isShowing());
        List<HashMap<String, String>> shares = ShareSDK.getShares();
        assertEquals(before + 1, shares.size());
        HashMap<String, String> shared = shares.get(before);
        assertEquals(SinaWeibo.NAME, shared.get("platform"));
        // 1000 appears as ¥10.00 in the title.
        assertEquals("我偷看了悬赏¥10.00的问题：这首诗讲什么", shared.get("title"));
        assertTrue(shared.get("text").endsWith(shared.get("url")));
        assertTrue(shared.get("url").endsWith("?type=3"));
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingWhileTheRepliesAreStillLoadingClosesTheScreen() {
        User answerer = signUp();
        int q = ask(signUp(), "还在加载", 1000);
        answer(answerer, q, "回答");
        AnswerBean answer = new AnswerBean();
        answer.setId(answerId(q, answerer));
        QuestionBean question = new QuestionBean();
        question.setId(q);
        Intent intent = new Intent(context(), AnswerDetilActivity.class).putExtra("answerBean", answer).putExtra("questionBean", question);
        // The backend answers no request while the test holds it, so the first page is still loading.
        synchronized (SERVER) {
            // Pause, stop and destroy run while the first request is still waiting, so the screen
            // must finish without its reply arriving.
            ActivityController<AnswerDetilActivity> screen = Robolectric.buildActivity(AnswerDetilActivity.class, intent).setup();
            screen.pause().stop().destroy();
            assertTrue(screen.get().isDestroyed());
        }
    }
}
