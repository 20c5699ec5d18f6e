/*
 * Covers answers saved as drafts and reopened from My Answers. Backing out of AnswerActivity or
 * AnswerEditActivity and confirming the dialog stores a draft, and a draft opens again from its
 * row in MineAnswerActivity. After each step the stored draft is read through /answer/my: text
 * kept, clip URL and length kept, a deleted clip sent without an audio field, and a sent draft
 * marked as submitted. Other tests check that the recording timer stops once a screen left while
 * recording is destroyed, and that both screens request RECORD_AUDIO when a rationale should be
 * shown.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.response.MyAnswerBean;
import cc.galbetro.zhishangquan_android.richeditor.widget.RichEditor;

@RunWith(RobolectricTestRunner.class)
public class AnswerEditActivityTest extends AppTestBase {

    /**
     * Reused for every back press, since onKeyDown is called directly with this event.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /** AnswerEditActivity as a tap on the draft row of My Answers opens it. */
    private static AnswerEditActivity openDraft(String title) {
        MineAnswerActivity mine = Robolectric.buildActivity(MineAnswerActivity.class).setup().get();
        Fragment tab = mine.getSupportFragmentManager().findFragmentByTag("MinePublicAnswerFragment");
        // The tab lists a draft with " [草稿] " before the question's title, so the wait lasts until
        // the draft has loaded.
        waitFor(() -> texts(tab.getView()).contains(" [草稿] " + title));
        row(tab.getView(), 0).performClick();
        return startedBy(mine, AnswerEditActivity.class);
    }

    /** Back, and "save" on the dialog that asks to keep the answer under 我的答. */
    private static void backAndSave(android.app.Activity screen) {
        // Back must raise the save dialog rather than close the screen, and confirming it must
        // finish the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否将回答保存在“我的答'中?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The user's latest public answer or draft on the backend, or null. */
    private static JsonObject myAnswer(User user) {
        JsonObject body = new JsonObject();
        body.addProperty("type", 1);
        com.google.gson.JsonArray rows = call("POST", "/answer/my", body, user.token).getAsJsonObject("data").getAsJsonArray("content");
        // An empty list means nothing is stored yet, and the helper returns null for it.
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    @Test
    public void aTextAnswerLeftByBackIsADraftThatIsLaterSentFromMyAnswers() {
        int id = ask(signUp(), "先存草稿", null);
        User user = logIn(signUp());
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, new Intent().putExtra("questionId", id)).setup().get();
        typeInto((RichEditor) answer.findViewById(R.id.re_content), "<p>想一想再答</p>");
        backAndSave(answer);
        waitFor(() -> myAnswer(user) != null);
        // A draft with no clip must send no audio field.
        assertFalse(SERVER.lastBody("/answer/answerDraft").contains("audio"));

        AnswerEditActivity edit = openDraft("先存草稿");
        assertEquals("<p>想一想再答</p>", ((RichEditor) edit.findViewById(R.id.re_content)).getHtml());
        assertEquals(View.GONE, edit.findViewById(R.id.ll_playing).getVisibility());
        // Sending the draft opens the question's detail with the same id and closes the editor.
        // The backend row then reports submit as 1.
        edit.findViewById(R.id.titlebar_tv_right).performClick();
        Intent detail = waitForStarted(QuestionDetilActivity.class);
        assertEquals(id, detail.getIntExtra("questionId", 0));
        assertTrue(edit.isFinishing());
        assertFalse(SERVER.lastBody("/answer/answerQuestion").contains("audio"));
        assertEquals(1, myAnswer(user).get("submit").getAsInt());
    }

    @Test
    public void aDraftKeepsItsClipLengthAndADeletedClipIsSentAsNoAudio() {
        int id = ask(signUp(), "带语音的草稿", null);
        User user = logIn(signUp());
        JsonObject draft = new JsonObject();
        draft.addProperty("questionId", id);
        draft.addProperty("answerDesc", "<p>听录音</p>");
        draft.addProperty("audio", SERVER.baseUrl() + "/files/clip.wav,7");
        // The draft with a seven-second clip is stored through the backend, so the screen has to
        // show the length taken from after the comma.
        call("POST", "/answer/answerDraft", draft, user.token);

        AnswerEditActivity edit = openDraft("带语音的草稿");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_playing).getVisibility());
        assertEquals("7s", ((TextView) edit.findViewById(R.id.tv_audio_time)).getText().toString());
        typeInto((RichEditor) edit.findViewById(R.id.re_content), "<p>听录音吧</p>");
        backAndSave(edit);
        waitFor(() -> "<p>听录音吧</p>".equals(myAnswer(user).get("answerDesc").getAsString()));
        // Editing only the text must leave the audio field exactly as it was.
        assertEquals(SERVER.baseUrl() + "/files/clip.wav,7", myAnswer(user).get("audio").getAsString());

        edit = openDraft("带语音的草稿");
        edit.findViewById(R.id.iv_audio_delete).performClick();
        // The clip is deleted after the dialog is confirmed. Then a recording is started with a
        // silent microphone and cancelled after one second, so no new clip exists when the draft
        // is saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TimeZone zone = TimeZone.getDefault();
        microphone(0);
        edit.findViewById(R.id.iv_record).performClick();
        edit.findViewById(R.id.iv_record_on_off).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("00:00:01", ((TextView) edit.findViewById(R.id.tv_record_time)).getText().toString());
        assertEquals(zone, TimeZone.getDefault());
        edit.findViewById(R.id.tv_cancle).performClick();
        backAndSave(edit);
        // The backend must now hold null for audio, and the body sent to /answer/editDraft must
        // have no audio field.
        waitFor(() -> myAnswer(user).get("audio").isJsonNull());
        assertFalse(SERVER.lastBody("/answer/editDraft").contains("audio"));
    }

    /** AnswerActivity on a question, as 去回答 opens it. */
    private static ActivityController<AnswerActivity> answerScreen() {
        // No question is created for id 1; the screen only needs to open.
        return Robolectric.buildActivity(AnswerActivity.class, new Intent().putExtra("questionId", 1)).setup();
    }

    /** AnswerEditActivity on a draft, as its row in My Answers opens it. */
    private static ActivityController<AnswerEditActivity> editScreen() {
        // An empty MyAnswerBean is enough to open the edit screen for the recording tests.
        return Robolectric.buildActivity(AnswerEditActivity.class,
                new Intent().putExtra(AnswerEditActivity.START_ANSWERBEAN, new MyAnswerBean())).setup();
    }

    /** The screens' clock runs on, a second at a time. */
    private static void seconds(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    /** Records two seconds, leaves by back without saving while recording, and five minutes pass. */
    private static void leaveWhileRecordingAndWait(ActivityController<? extends Activity> controller) {
        Activity screen = controller.get();
        microphone(0);
        screen.findViewById(R.id.iv_record).performClick();
        screen.findViewById(R.id.iv_record_on_off).performClick();
        seconds(2);
        TextView time = screen.findViewById(R.id.tv_record_time);
        assertEquals("00:00:02", time.getText().toString());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        // Cancel on the save dialog leaves without saving, and the screen is then destroyed while
        // its recording still runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        controller.pause().stop().destroy();
        // 301 seconds runs past the five-minute cap, so a timer still running would change the
        // text or hit the cap. The text must stay at 00:00:02.
        seconds(301);
        assertEquals("00:00:02", time.getText().toString());
    }

    @Test
    public void theRecordingTimerEndsWithTheScreenLeftWhileRecording() {
        leaveWhileRecordingAndWait(editScreen());
        leaveWhileRecordingAndWait(answerScreen());
    }

    @Test
    public void aRecordingPermissionDeniedOnceIsAskedForAgain() {
        // Showing a rationale means the permission was refused before. Each screen must still
        // request RECORD_AUDIO when it is set up.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        for (Activity screen : new Activity[] {editScreen().get(), answerScreen().get()}) {
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            assertTrue(Arrays.toString(asked), Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));
        }
    }
}
