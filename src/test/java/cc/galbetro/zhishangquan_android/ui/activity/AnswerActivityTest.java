/*
 * Drives the answer screen end to end against the test backend. A second user opens the question
 * detail, goes on to AnswerActivity, writes rich text, inserts a picked image, records through a
 * simulated microphone and sends. The test then reads the stored answer back over HTTP and
 * downloads its WAV file. The recording timer moves only when the main looper is idled, so each
 * screen second is one idleFor step. Other tests cover the five-minute cap, the one-clip rule, the
 * refusal of an empty answer, and a text-only answer whose request body has no audio field.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.richeditor.widget.RichEditor;

@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest extends AppTestBase {

    /** Bytes of 16 kHz 16-bit mono sound: three seconds. */
    private static final int CLIP = 3 * 32000;

    /** Records with the panel's button for the given seconds of the screen's clock, a second at a time. */
    private static void record(Activity answer, int seconds) {
        // The first tap opens the record panel, and the second starts recording from the button
        // inside it, so the two taps must come in this order.
        answer.findViewById(R.id.iv_record).performClick();
        answer.findViewById(R.id.iv_record_on_off).performClick();
        for (int i = 0; i < seconds; i++) {
            // Going in one-second steps lets each per-second tick of the timer run as the clock
            // passes it.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    /** The answer count in the detail's header, the list's first row. */
    private static String answerCount(QuestionDetilActivity detail) {
        // Row 0 of the detail's list is its header, which holds the answer count.
        return ((TextView) row(detail.findViewById(R.id.rv_content), 0).findViewById(R.id.tv_answercount)).getText().toString();
    }

    @Test
    public void anAnswerWithTextAnImageAndAVoiceClipIsSentAndTheDetailShowsItAnswered() throws Exception {
        User asker = signUp();
        int id = ask(asker, "怎么录音", null);
        logIn(signUp());
        QuestionDetilActivity detail = Robolectric.buildActivity(QuestionDetilActivity.class,
                new Intent().putExtra("questionId", id).putExtra("fromType", 2)).setup().get();
        // Waiting for a count of 0 before answering makes the later count of 1 show the new
        // answer.
        waitFor(() -> "回答人数:0".equals(answerCount(detail)));
        detail.findViewById(R.id.tv_go_answer).performClick();
        AnswerActivity answer = startedBy(detail, AnswerActivity.class);

        RichEditor editor = answer.findViewById(R.id.re_content);
        typeInto(editor, "<p>先说结论</p>");
        answer.findViewById(R.id.iv_getPic).performClick();
        pickImage(answer);
        // Robolectric's WebView does not run scripts. So the picked image's URL is taken from the
        // last evaluated script, as the text between its first pair of single quotes, and the img
        // tag is written into the editor's HTML by the test.
        waitFor(() -> String.valueOf(shadowOf(editor).getLastEvaluatedJavascript()).startsWith("javascript:RE.insertImage('"));
        String image = shadowOf(editor).getLastEvaluatedJavascript().split("'")[1];
        typeInto(editor, editor.getHtml() + "<img src=\"" + image + "\" alt=\"\">");

        // The zone is read before recording and compared afterwards, so recording must leave the
        // JVM's default time zone unchanged.
        TimeZone zone = TimeZone.getDefault();
        AtomicInteger heard = microphone(CLIP);
        record(answer, 3);
        assertEquals("00:00:03", ((TextView) answer.findViewById(R.id.tv_record_time)).getText().toString());
        assertEquals(zone, TimeZone.getDefault());
        // Saving before the counter from microphone reaches CLIP could store a shorter clip than
        // the size checked at the end.
        waitFor(() -> heard.get() == CLIP);
        answer.findViewById(R.id.tv_save).performClick();
        waitFor(() -> answer.findViewById(R.id.ll_playing).getVisibility() == View.VISIBLE);
        // The player shows 4s after three timer seconds, and the same 4 is later found after the
        // comma in the stored audio field.
        assertEquals("4s", ((TextView) answer.findViewById(R.id.tv_audio_time)).getText().toString());

        answer.findViewById(R.id.titlebar_tv_right).performClick();
        waitFor(answer::isFinishing);
        assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
        // Robolectric does not deliver an activity result by itself. Passing it to the detail by
        // hand lets the detail update its count to 1.
        shadowOf(detail).receiveResult(answer.getIntent(), Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        assertEquals("回答人数:1", answerCount(detail));
        detail.findViewById(R.id.tv_go_answer).performClick();
        // Once the user has answered, a second tap on 去回答 is refused with a toast.
        assertEquals("只能回答一次，您已回答过哦~", ShadowToast.getTextOfLatestToast());

        JsonObject query = new JsonObject();
        query.addProperty("questionId", id);
        // The list is fetched with the asker's token, and its first row is the answer just sent.
        JsonObject sent = call("POST", "/answer/list", query, asker.token).getAsJsonObject("data")
                .getAsJsonArray("content").get(0).getAsJsonObject();
        assertTrue(sent.get("answerDesc").getAsString().contains("<p>先说结论</p><img src=\"" + image));
        // The audio field holds "url,seconds".
        String[] audio = sent.get("audio").getAsString().split(",");
        assertEquals("4", audio[1]);
        byte[] wav;
        try (InputStream in = new URL(audio[0]).openStream()) {
            wav = in.readAllBytes();
        }
        // A WAV file here is a 44-byte header followed by the raw samples, so 44 + 96000 bytes
        // means every byte from the microphone was kept.
        assertEquals(44 + CLIP, wav.length);
        assertArrayEquals("RIFF".getBytes(), Arrays.copyOf(wav, 4));
        assertEquals("WAVE", new String(wav, 8, 4));
    }

    @Test
    public void recordingStopsAtFiveMinutesAllowsOneClipAndAnEmptyAnswerIsRefused() {
        logIn(signUp());
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class,
                new Intent().putExtra("questionId", ask(signUp(), "五分钟", null))).setup().get();
        // With nothing typed or recorded, sending is refused before any request is made.
        answer.findViewById(R.id.titlebar_tv_right).performClick();
        assertEquals("请添加回答内容", ShadowToast.getTextOfLatestToast());

        microphone(CLIP);
        // 301 seconds runs one past the five-minute cap, so recording stops and the clip is stored
        // as 300s.
        record(answer, 301);
        assertEquals("最多录音5分钟哦～", ShadowToast.getTextOfLatestToast());
        waitFor(() -> answer.findViewById(R.id.ll_playing).getVisibility() == View.VISIBLE);
        assertEquals("300s", ((TextView) answer.findViewById(R.id.tv_audio_time)).getText().toString());
        // While a clip exists, opening the record panel again is refused.
        answer.findViewById(R.id.iv_record).performClick();
        assertEquals("已经录音过了哦～", ShadowToast.getTextOfLatestToast());

        // Deleting the clip needs the confirm button on the dialog; after that the record panel
        // opens again.
        answer.findViewById(R.id.iv_audio_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.GONE, answer.findViewById(R.id.ll_playing).getVisibility());
        answer.findViewById(R.id.iv_record).performClick();
        assertEquals(View.VISIBLE, answer.findViewById(R.id.ll_record).getVisibility());
    }

    @Test
    public void aTextOnlyAnswerIsSentWithoutAudio() {
        logIn(signUp());
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class,
                new Intent().putExtra("questionId", ask(signUp(), "只写字", null))).setup().get();
        typeInto((RichEditor) answer.findViewById(R.id.re_content), "<p>只有文字</p>");
        answer.findViewById(R.id.titlebar_tv_right).performClick();
        waitFor(answer::isFinishing);
        // The last request body sent to /answer/answerQuestion must not contain the word audio at
        // all.
        assertFalse(SERVER.lastBody("/answer/answerQuestion").contains("audio"));
    }
}
