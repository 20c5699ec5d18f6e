/*
 * Tests the follower list (MineFansActivity) and the followed list (MineMastersActivity). They are
 * opened for the signed-in user from the Mine tab, and for another user from that user's page.
 * Follow links are created over the API first. The tests then use each row's action button to
 * follow back, unfollow, or try to follow oneself, and confirm the results through toasts, labels
 * and server counts. The last test checks that a failed second page of either list is fetched
 * again by retry.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;

@RunWith(RobolectricTestRunner.class)
public class MineFansActivityTest extends AppTestBase {

    /**
     * The follow is sent with the fan's own token, with the followed user as masterId.
     */
    private static void follow(User fan, User master) {
        JsonObject body = new JsonObject();
        body.addProperty("masterId", master.id);
        call("POST", "/fans/create", body, fan.token);
    }

    /**
     * Returns totalElements of the given list endpoint for user "of", as seen with the viewer's
     * token.
     */
    private static int count(String list, User of, User viewer) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", of.id);
        return call("POST", list, body, viewer.token).getAsJsonObject("data").get("totalElements").getAsInt();
    }

    /**
     * Matches the default display name of a new account: "用户" plus the mobile number from index 7.
     * Only accounts that were never renamed match it.
     */
    private static String name(User user) {
        return "用户" + user.mobile.substring(7);
    }

    @Test
    public void myFansCanBeFollowedBackAndMyFollowsUnfollowed() {
        User me = logIn(signUp());
        User fan = signUp();
        User friend = signUp();
        follow(fan, me);
        follow(friend, me);
        follow(me, friend);

        MainActivity main = mineTab();
        // The follower badge shows two people.
        waitFor(() -> "(2人)".equals(text(main, R.id.tv_mine_fans_num)));
        main.findViewById(R.id.ll_fans).performClick();
        MineFansActivity fans = startedBy(main, MineFansActivity.class);
        assertEquals("我的粉丝", text(fans, R.id.titlebar_tv));
        View list = fans.findViewById(R.id.rv_fans_list);
        waitFor(() -> list(list).getAdapter().getItemCount() > 2);
        // A mutual follower is labeled "相互关注"; a one-way follower gets a "加关注" button.
        assertEquals(Arrays.asList(name(friend), "相互关注"), texts(row(list, 0)));
        assertEquals(Arrays.asList(name(fan), "加关注"), texts(row(list, 1)));

        // Following the fan back turns the label mutual and raises my followed count to 2.
        row(list, 1).findViewById(R.id.ll_action).performClick();
        waitFor(() -> "相互关注".equals(text(row(list, 1), R.id.tv_action)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("/fans/myMasters", me, me));
        // Clicking the row body, rather than the action, opens the fan's page with the fan's id.
        row(list, 1).performClick();
        Intent person = shadowOf(fans).getNextStartedActivity();
        assertEquals(PersonInfoActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(fan.id, person.getIntExtra("userId", 0));

        main.findViewById(R.id.ll_master).performClick();
        MineMastersActivity masters = startedBy(main, MineMastersActivity.class);
        assertEquals("我的关注", text(masters, R.id.titlebar_tv));
        View followed = masters.findViewById(R.id.rv_fans_list);
        waitFor(() -> list(followed).getAdapter().getItemCount() > 2);
        assertEquals(Arrays.asList(name(fan), "相互关注"), texts(row(followed, 0)));
        // Unfollowing asks for confirmation first. Only after confirm does the row leave the list
        // and my followed count fall to 1.
        row(followed, 0).findViewById(R.id.ll_action).performClick();
        assertEquals("确定不再关注此人", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> list(followed).getAdapter().getItemCount() == 2);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(followed, 0)).contains(name(friend)));
        assertEquals(1, count("/fans/myMasters", me, me));
    }

    @Test
    public void anotherUsersFansAndFollowsOpenFromTheirPage() {
        User me = logIn(signUp());
        User other = signUp();
        User fan = signUp();
        follow(fan, other);
        follow(other, me);

        // The person page is built directly with the other user's id, not reached through the UI.
        PersonInfoActivity page = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(context(), PersonInfoActivity.class).putExtra("userId", other.id)).setup().get();
        page.findViewById(R.id.ll_fans).performClick();
        MineFansActivity fans = startedBy(page, MineFansActivity.class);
        // For another user, the titles use the "TA的" form.
        assertEquals("TA的粉丝", text(fans, R.id.titlebar_tv));
        View list = fans.findViewById(R.id.rv_fans_list);
        waitFor(() -> list(list).getAdapter().getItemCount() > 1);
        assertEquals(Arrays.asList(name(fan), "加关注"), texts(row(list, 0)));
        // The fan does not follow me, so following them gives "已关注", not the mutual label.
        row(list, 0).findViewById(R.id.ll_action).performClick();
        waitFor(() -> "已关注".equals(text(row(list, 0), R.id.tv_action)));
        assertEquals(1, count("/fans/myMasters", me, me));

        page.findViewById(R.id.ll_master).performClick();
        MineMastersActivity masters = startedBy(page, MineMastersActivity.class);
        assertEquals("TA的关注", text(masters, R.id.titlebar_tv));
        View followed = masters.findViewById(R.id.rv_fans_list);
        waitFor(() -> list(followed).getAdapter().getItemCount() > 1);
        assertEquals(Arrays.asList(name(me), "加关注"), texts(row(followed, 0)));
        row(followed, 0).findViewById(R.id.ll_action).performClick();
        waitFor(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("加关注", text(row(followed, 0), R.id.tv_action));
    }

    @Test
    public void aFailedSecondPageOfFansOrFollowsIsLoadedByTheRetry() {
        User me = logIn(signUp());
        // Eleven mutual follows fill both lists, so each has a second page for the retry check.
        for (int i = 0; i < 11; i++) {
            User other = signUp();
            follow(other, me);
            follow(me, other);
        }
        MineFansActivity fans = Robolectric.buildActivity(MineFansActivity.class).setup().get();
        retryLoadsPageTwo(fans.findViewById(R.id.rv_fans_list), "/fans/myFollowers");
        MineMastersActivity masters = Robolectric.buildActivity(MineMastersActivity.class).setup().get();
        retryLoadsPageTwo(masters.findViewById(R.id.rv_fans_list), "/fans/myMasters");
    }
}
