/*
 * Checks that a long press in the user's own question list deletes only unpaid questions. The user
 * has one paid and one unpaid question. The unpaid one is shown with the " [提交失败] " prefix in row
 * 0. A long press on the paid row must show no dialog. Confirming the delete dialog on the unpaid
 * row must remove it from the list, and the backend's own list must then hold one question.
 */
package cc.galbetro.zhishangquan_android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.ui.activity.MineQuestionActivity;

@RunWith(RobolectricTestRunner.class)
public class MinePublicQuestionFragmentTest extends AppTestBase {

    @Test
    public void aLongPressDeletesAnUnpaidQuestionAndLeavesAPaidOne() {
        User user = logIn(signUp());
        ask(user, "已付问题", null);
        unpaid(user, "未付问题", null);
        MineQuestionActivity mine = Robolectric.buildActivity(MineQuestionActivity.class).setup().get();
        Fragment tab = mine.getSupportFragmentManager().findFragmentByTag("WeekQuestionTopFragment");
        waitFor(() -> texts(tab.getView()).contains(" [提交失败] 未付问题"));

        // performLongClick is true for both rows, so the press is handled even where no dialog
        // opens.
        assertTrue(row(tab.getView(), 1).performLongClick());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(row(tab.getView(), 0).performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否删除？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> !texts(tab.getView()).contains(" [提交失败] 未付问题"));
        assertTrue(texts(tab.getView()).contains("已付问题"));

        JsonObject body = new JsonObject();
        body.addProperty("type", 1);
        // The backend's own list of type 1 must hold one question, so the delete reached the
        // server and did not only change the screen.
        assertEquals(1, call("POST", "/question/my", body, user.token).getAsJsonObject("data").getAsJsonArray("content").size());
    }
}
