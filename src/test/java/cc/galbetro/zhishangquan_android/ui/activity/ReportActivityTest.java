/*
 * Robolectric tests for reporting content. Each test opens ReportActivity from a question detail,
 * an answer detail or a private question detail screen, and checks the extras that screen
 * receives. They then check the reason check, the success dialog that closes the screen, and the
 * isReport flag the server keeps afterwards. Every test works against the shared test server
 * through the AppTestBase helpers, so each one first creates the users and questions it needs.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.widget.SuccessDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest extends AppTestBase {

    /** Picks the third reason and reports; the success dialog's confirm closes the screen. */
    private static void report(ReportActivity report) {
        report.findViewById(R.id.rb_reason3).performClick();
        report.findViewById(R.id.tv_report).performClick();
        // Submitting the report is asynchronous, so the success dialog only appears after the
        // server answers; waiting for it keeps the confirm tap from hitting an older dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_confirm).performClick();
        // Tapping confirm must finish ReportActivity; the callers depend on this to get its
        // result.
        assertTrue(report.isFinishing());
    }

    @Test
    public void aQuestionIsReportedWithAReasonAndOnlyOnce() {
        int q = ask(signUp(), "有问题的问题", 1000);
        User me = logIn(signUp());
        QuestionDetilActivity detail = openQuestion(QuestionDetilActivityTest.detail(q));
        list(detail.findViewById(R.id.rv_content)).getChildAt(0).findViewById(R.id.tv_report).performClick();
        Intent intent = shadowOf(detail).peekNextStartedActivity();
        // A question report carries the question id as reportId and type 1; the answer test below
        // expects type 2.
        assertEquals(q, intent.getIntExtra("reportId", 0));
        assertEquals(1, intent.getIntExtra("type", 0));
        ReportActivity report = startedBy(detail, ReportActivity.class);

        // With no reason picked, the tap is refused locally with a toast before any request is
        // sent.
        report.findViewById(R.id.tv_report).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        report(report);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // The RESULT_OK is fed back to the detail screen by hand so that it marks the question as
        // reported; the second tap below relies on that mark.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(1, QuestionDetilActivityTest.question(q, me).get("isReport").getAsInt());

        list(detail.findViewById(R.id.rv_content)).getChildAt(0).findViewById(R.id.tv_report).performClick();
        assertEquals("举报过,请耐心等待", ShadowToast.getTextOfLatestToast());
        // The second report is refused on the detail screen itself, so no ReportActivity is
        // started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void anAnswerReportedTwiceIsRefusedTheSecondTime() {
        AnswerDetilActivity answer = new AnswerDetilActivityTest.Peeked().answer;
        answer.findViewById(R.id.tv_report).performClick();
        ReportActivity first = startedBy(answer, ReportActivity.class);
        report(first);

        answer.findViewById(R.id.tv_report).performClick();
        // The answer screen still opens a second ReportActivity, so the refusal must come from the
        // server's reply.
        ReportActivity second = startedBy(answer, ReportActivity.class);
        assertEquals(2, second.getIntent().getIntExtra("type", 0));
        second.findViewById(R.id.rb_reason1).performClick();
        second.findViewById(R.id.tv_report).performClick();
        // The refusal toast arrives only after the request returns, hence the wait rather than a
        // direct assert.
        waitFor(() -> "举报过,请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPrivateQuestionIsReportedWithItsId() {
        User asker = logIn(signUp());
        User target = signUp();
        JsonObject body = new JsonObject();
        body.addProperty("title", "私下问你");
        body.addProperty("description", "<p>私下问你</p>");
        body.addProperty("prize", 500);
        // Type 2 with an answerId makes this a question addressed to one user, created through the
        // API instead of the UI.
        body.addProperty("type", 2);
        body.addProperty("answerId", target.id);
        int q = call("POST", "/question/create", body, asker.token).get("data").getAsInt();
        // The 500 balance exactly covers the prize, so the balance payment that follows can
        // succeed.
        SERVER.setBalance(asker.id, 500);
        call("GET", "/balancepay/question/" + q, null, asker.token);

        PrivateQuestionDetilActivity detail = Robolectric.buildActivity(PrivateQuestionDetilActivity.class,
                new Intent(context(), PrivateQuestionDetilActivity.class).putExtra("questionId", q)).setup().get();
        // The first row exists only after the adapter has loaded its data.
        waitFor(() -> adapter(detail.findViewById(R.id.rv_content)).isDataLoaded());
        list(detail.findViewById(R.id.rv_content)).getChildAt(0).findViewById(R.id.tv_report).performClick();
        ReportActivity report = startedBy(detail, ReportActivity.class);
        assertEquals(q, report.getIntent().getIntExtra("reportId", 0));
        report(report);
        assertEquals(1, QuestionDetilActivityTest.question(q, asker).get("isReport").getAsInt());
    }
}
