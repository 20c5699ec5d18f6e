/*
 * Tests the invitee's side of a private question in PrivateAnswerDetilActivity. The asker sends
 * the question with ask(asker, title, invitee). The invitee, already logged in, reaches the chat
 * by tapping the first row of MineAnswerActivity's private-answer tab. The tests cover an empty
 * send being refused, a draft kept through a save dialog on back and restored on reopening, a sent
 * answer appearing in the thread, and a failed send leaving the text in the input.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.ui.viewholder.AnswerRightViewHolder;

@RunWith(RobolectricTestRunner.class)
public class PrivateAnswerDetilActivityTest extends AppTestBase {

    /**
     * A single ACTION_DOWN back event, reused for every direct onKeyDown call. The key code is
     * passed alongside it.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /** PrivateAnswerDetilActivity as a tap on the first row of 我的答 → 私答 opens it. */
    private static PrivateAnswerDetilActivity openInvitation(String title) {
        // checkedFragment 2 selects the tab whose fragment is tagged MinePrivateAnswerFragment.
        MineAnswerActivity mine = Robolectric.buildActivity(MineAnswerActivity.class,
                new Intent().putExtra("checkedFragment", 2)).setup().get();
        Fragment tab = mine.getSupportFragmentManager().findFragmentByTag("MinePrivateAnswerFragment");
        // Row text may hold more than the title, hence a substring match over all texts instead of
        // an exact contains.
        waitFor(() -> texts(tab.getView()).stream().anyMatch(text -> text.contains(title)));
        row(tab.getView(), 0).performClick();
        PrivateAnswerDetilActivity chat = startedBy(mine, PrivateAnswerDetilActivity.class);
        // The thread loads asynchronously, and the question title appearing in it marks the chat
        // as ready.
        waitFor(() -> texts(chat.findViewById(R.id.rv_content)).contains(title));
        return chat;
    }

    @Test
    public void theInviteeKeepsADraftOnLeavingAndLaterSendsItAsTheAnswer() {
        User asker = signUp();
        User invitee = logIn(signUp());
        ask(asker, "私聊问题", invitee);
        PrivateAnswerDetilActivity chat = openInvitation("私聊问题");
        assertTrue(texts(chat.getWindow().getDecorView()).contains("邀我答"));
        // With the input still empty, send only shows the "回复内容不能为空" toast.
        chat.findViewById(R.id.tv_send_answer).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.et_answer_content)).setText("我先想想");
        // Back with unsent text opens a save prompt instead of leaving, and confirming it finishes
        // the activity.
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否将回答保存在“邀我答'中?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(chat::isFinishing);

        PrivateAnswerDetilActivity again = openInvitation("私聊问题");
        EditText input = again.findViewById(R.id.et_answer_content);
        // The draft typed before leaving is back in the input of the freshly opened chat.
        assertEquals("我先想想", input.getText().toString());
        input.setText("答案是42");
        again.findViewById(R.id.tv_send_answer).performClick();
        // The sent answer shows as a right-hand row (AnswerRightViewHolder), and the input is
        // cleared afterwards.
        waitFor(() -> rowShowing(again.findViewById(R.id.rv_content), "答案是42") instanceof AnswerRightViewHolder);
        assertEquals("", input.getText().toString());
        // Compares the invitee's backend balance to exactly 1000.0, since the delta is 0.
        assertEquals(1000.0, call("GET", "/user/balance", null, invitee.token).get("data").getAsDouble(), 0);

        // With an empty input, back finishes at once. The latest dialog is still the earlier save
        // prompt, which is no longer showing.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(again.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAnswerThatFailsToSendStaysInTheInput() {
        User invitee = logIn(signUp());
        ask(signUp(), "发送失败", invitee);
        PrivateAnswerDetilActivity chat = openInvitation("发送失败");
        EditText input = chat.findViewById(R.id.et_answer_content);
        input.setText("答案是42");
        // Only the next /answer/personally request fails, and the app reports it with the "服务器出错"
        // toast.
        SERVER.failNext("/answer/personally", 200);
        chat.findViewById(R.id.tv_send_answer).performClick();
        waitForToast("服务器出错");
        assertEquals("答案是42", input.getText().toString());
    }
}
