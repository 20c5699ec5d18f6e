/*
 * Robolectric tests for PersonInfoActivity that run against the AppTestBase test server. Users,
 * questions and answers are set up through signUp, logIn, ask and answer. Each page is then opened
 * either by tapping an answerer's avatar in QuestionDetilActivity or by building it directly with
 * a userId extra. The viewer logged in by logIn before the page is built decides which controls
 * the page shows and which labels it uses. Follow state is checked both on screen and through the
 * backend's /user/detail endpoint, called with the viewer's token.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest extends AppTestBase {

    /**
     * Casts the view straight to TextView, so an id that belongs to any other kind of view throws
     * ClassCastException.
     */
    private static String text(PersonInfoActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void anAnswerersAvatarOpensTheirPageWhereTheyAreFollowedAndUnfollowed() {
        User other = signUp();
        ask(other, "TA问的问题", 1000);
        int q = ask(signUp(), "TA答过的问题", 1000);
        answer(other, q, "TA的回答");
        User me = logIn(signUp());
        QuestionDetilActivity detail = openQuestion(new Intent(context(), QuestionDetilActivity.class).putExtra("questionId", q));
        // Child 1 of the question list is the first answer row, here the answer posted by other.
        // Its avatar is the entry point to other's page.
        list(detail.findViewById(R.id.rv_content)).getChildAt(1).findViewById(R.id.iv_user_icon).performClick();
        PersonInfoActivity page = startedBy(detail, PersonInfoActivity.class);

        // The profile loads asynchronously, and the title only ends with "的主页" once the detail
        // response has been applied.
        waitFor(() -> text(page, R.id.tv_title).endsWith("的主页"));
        // The default name is "用户" followed by the mobile number from index 7 on.
        assertEquals("用户" + other.mobile.substring(7) + "的主页", text(page, R.id.tv_title));
        assertEquals("TA很懒,什么也没有留下~", text(page, R.id.tv_introduction));
        // Nobody follows other yet, so the fan count starts at 0.
        assertEquals("0", text(page, R.id.tv_fans_num));
        assertTrue(texts(loaded(page, "OtherPersonQuestionFragment")).contains("TA问的问题"));
        // Switching the radio button swaps in the answered-questions fragment, which then loads
        // its own list.
        page.findViewById(R.id.rb_other_question_answered).performClick();
        assertTrue(texts(loaded(page, "OtherPersonQuestionAnsweredFragment")).contains("TA答过的问题"));

        // The same tv_focus view toggles between states. The first click follows (fans 0 to 1,
        // backend isFocus 1) and the second unfollows (fans back to 0, isFocus 0).
        page.findViewById(R.id.tv_focus).performClick();
        waitFor(() -> "已关注".equals(text(page, R.id.tv_focus)));
        assertEquals("1", text(page, R.id.tv_fans_num));
        assertEquals(1, call("GET", "/user/detail/" + other.id, null, me.token).getAsJsonObject("data").get("isFocus").getAsInt());
        page.findViewById(R.id.tv_focus).performClick();
        waitFor(() -> "关注TA".equals(text(page, R.id.tv_focus)));
        assertEquals("0", text(page, R.id.tv_fans_num));
        assertEquals(0, call("GET", "/user/detail/" + other.id, null, me.token).getAsJsonObject("data").get("isFocus").getAsInt());

        page.findViewById(R.id.tv_send_question).performClick();
        // getNextStartedActivity removes the intent from the queue, so the check after the fans
        // click sees only the fans page's intent.
        Intent askOther = shadowOf(page).getNextStartedActivity();
        assertEquals(AskOtherActivity.class.getName(), askOther.getComponent().getClassName());
        // The ask-TA screen receives the viewed user's id under the key "answerId".
        assertEquals(other.id, askOther.getIntExtra("answerId", 0));
        page.findViewById(R.id.ll_fans).performClick();
        assertEquals(other.id, shadowOf(page).getNextStartedActivity().getIntExtra("userId", 0));
    }

    @Test
    public void myOwnPageHasNoFollowOrAskAndReadsAsMine() {
        // userId equals the logged-in user's own id, which is what switches the page to its
        // own-profile form.
        User me = logIn(signUp());
        PersonInfoActivity page = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(context(), PersonInfoActivity.class).putExtra("userId", me.id)).setup().get();
        // The exact value INVISIBLE, not GONE, is asserted, so the hidden controls still keep
        // their layout space.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_focus).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_send_question).getVisibility());
        assertEquals("我的问", text(page, R.id.rb_other_question));
        assertEquals("我的答", text(page, R.id.rb_other_question_answered));
    }

    /**
     * Returns the controller after setup rather than the activity, so callers can either get() the
     * page or drive its lifecycle, for example a rotation.
     */
    private static ActivityController<PersonInfoActivity> pageOf(User user) {
        return Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(context(), PersonInfoActivity.class).putExtra("userId", user.id)).setup();
    }

    @Test
    public void theTabShownSurvivesARotation() {
        logIn(signUp());
        // The arguments name the fragment tag shown first, the button that switches tabs and the
        // tag of the other tab expected after rotating.
        tabSurvivesRotation(pageOf(signUp()), "OtherPersonQuestionFragment",
                R.id.rb_other_question_answered, "OtherPersonQuestionAnsweredFragment");
    }

    @Test
    public void aProfileThatFailedToLoadIsStillFollowedAndUnfollowed() {
        User other = signUp();
        logIn(signUp());
        // The next detail request for other fails, so the profile fields never fill in. Following
        // must still work without them.
        SERVER.failNext("/user/detail/" + other.id, 200);
        PersonInfoActivity page = pageOf(other).get();
        // Waiting for the question fragment lets page setup settle before the follow button is
        // clicked.
        loaded(page, "OtherPersonQuestionFragment");
        page.findViewById(R.id.tv_focus).performClick();
        waitFor(() -> "已关注".equals(text(page, R.id.tv_focus)));
        page.findViewById(R.id.tv_focus).performClick();
        waitFor(() -> "关注TA".equals(text(page, R.id.tv_focus)));
    }
}
