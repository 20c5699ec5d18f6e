/*
 * Tests profile editing from the Mine tab. The avatar comes from the album or the camera, passes
 * through the image picker's crop, and is uploaded. Name, age and sex are edited in popup windows,
 * the city is picked from a province list and then a city list, and the introduction has its own
 * screen. Each edit is checked on the profile, on the server via /user/detail/-1, and in the Mine
 * tab header, which reloads. Where a child screen returns a result, answer() hands it back to its
 * starter explicitly with receiveResult.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageCropActivity;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest extends AppTestBase {

    /**
     * Set by profile(). The tests read the Mine tab header through it, so profile() must run
     * first.
     */
    private MainActivity mMain;

    /** The profile screen as the Mine tab's header opens it. */
    private MineInfoActivity profile(User me) {
        // The header click is made only once the username is filled in.
        mMain = mineTab();
        waitFor(() -> text(mine(mMain), R.id.tv_username).length() > 0);
        mMain.findViewById(R.id.ll_login).performClick();
        return startedBy(mMain, MineInfoActivity.class);
    }

    private static JsonObject detail(User me) {
        return call("GET", "/user/detail/-1", null, me.token).getAsJsonObject("data");
    }

    /**
     * Each call returns the most recently shown popup, not one kept from earlier.
     */
    private static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void answer(Activity parent, Activity child) {
        // The child must have finished, so that its result code and data are final. Its own start
        // intent is passed along with them.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        // Writes a 300x200 RGB JPEG, creating missing parent folders first.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The file of a MediaStore image. */
    private static String data(Uri image) {
        // Reads the file path of the first row; the query is expected to return that row.
        try (Cursor cursor = context().getContentResolver().query(image, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /** Crops the picker's current image (its bar: 取消, 裁剪, 完成) and hands the result back. */
    private static void crop(Activity parent) {
        ImageCropActivity crop = startedBy(parent, ImageCropActivity.class);
        // The crop bar is found by position. Its third child is checked by text before the click,
        // so a layout change fails here, not silently.
        ViewGroup bar = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        bar = (ViewGroup) bar.getChildAt(0);
        assertEquals("完成", ((TextView) bar.getChildAt(2)).getText().toString());
        bar.getChildAt(2).performClick();
        answer(parent, crop);
    }

    @Test
    public void theAvatarComesFromTheAlbumOrTheCameraThroughTheCropAndIsUploaded() throws IOException {
        User me = logIn(signUp());
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A MediaStore row is inserted and a real JPEG written at its path, so the album has one
        // picture to pick.
        jpeg(new File(data(context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image))));
        MineInfoActivity info = profile(me);

        info.findViewById(R.id.rv_user_icon).performClick();
        popupWindow().getContentView().findViewById(R.id.tv_photo_album).performClick();
        // Choosing the album closes the popup.
        assertTrue(!popupWindow().isShowing());
        ImageGridActivity grid = startedBy(info, ImageGridActivity.class);
        GridView cells = (GridView) ((ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(2, cells.getAdapter().getCount());
        // Clicks the grid cell at position 1 of the two cells counted above.
        cells.performItemClick(null, 1, 1);
        crop(grid);
        // Results travel in order: from the crop to the grid, then from the grid to the profile.
        answer(info, grid);
        waitFor(() -> !detail(me).get("icon").isJsonNull());
        String album = detail(me).get("icon").getAsString();
        // The 300x200 source comes back from the server 1000 pixels wide after the crop.
        assertEquals(1000, ImageIO.read(new URL(album)).getWidth());

        // Camera permission is granted first, so the tap goes on to a capture request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        info.findViewById(R.id.rv_user_icon).performClick();
        popupWindow().getContentView().findViewById(R.id.tv_take_pic).performClick();
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Acting as the camera, the test writes a JPEG at the EXTRA_OUTPUT path and returns
        // RESULT_OK with no data. The crop is then started from the profile itself, without the
        // grid.
        jpeg(new File(data(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        crop(info);
        // The upload is done once the icon URL differs from the album one.
        waitFor(() -> !album.equals(detail(me).get("icon").getAsString()));
        assertEquals(1000, ImageIO.read(new URL(detail(me).get("icon").getAsString())).getHeight());
    }

    @Test
    public void nameAgeAndSexAreEditedInPopupsAndAChangedSexIsKept() {
        User me = logIn(signUp());
        JsonObject male = new JsonObject();
        male.addProperty("sex", 1);
        // Sex is set to 1 on the server first, and the profile shows "男". The loop below therefore
        // checks 2 for woman and 1 for man.
        call("POST", "/user/editInfo", male, me.token);
        MineInfoActivity info = profile(me);
        assertEquals("男", text(info, R.id.tv_sex));

        info.findViewById(R.id.rv_user_name).performClick();
        EditText name = popupWindow().getContentView().findViewById(R.id.et_name);
        assertEquals("用户" + me.mobile.substring(7), name.getText().toString());
        // A whitespace-only name is rejected with a toast, and the popup stays open.
        name.setText("  ");
        popupWindow().getContentView().findViewById(R.id.btn_save).performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        assertTrue(popupWindow().isShowing());
        name.setText("新名字");
        popupWindow().getContentView().findViewById(R.id.btn_save).performClick();
        waitFor(() -> "新名字".equals(text(info, R.id.tv_username)));
        assertEquals("新名字", detail(me).get("userName").getAsString());
        waitFor(() -> "新名字".equals(text(mine(mMain), R.id.tv_username)));

        info.findViewById(R.id.rv_age).performClick();
        // Runs posted main-thread work so the age popup and its wheel exist.
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = popupWindow().getContentView().findViewById(R.id.wv_age);
        // The wheel is measured and laid out at 900 pixels by hand, then scrolled by 15 rows,
        // taking three rows per measured height. ACTION_UP lets it settle on a value, shown as 25.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        wheel.layout(0, 0, 900, wheel.getMeasuredHeight());
        wheel.scrollTo(0, 15 * wheel.getMeasuredHeight() / 3);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // 200 ms of looper time lets the settle finish before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals("25", text(info, R.id.tv_age));
        // The server age is checked only after the popup is dismissed.
        popupWindow().dismiss();
        waitFor(() -> detail(me).get("age").getAsInt() == 25);

        String[] sexes = {"女", "男"};
        int[] buttons = {R.id.rb_woman, R.id.rb_man};
        int[] icons = {R.mipmap.girl, R.mipmap.boy};
        ImageView icon = mine(mMain).findViewById(R.id.iv_sex);
        // Woman comes first so the first pick is a real change from the starting man. Each pick is
        // checked on the profile, on the Mine tab icon, and on the server (2, then 1).
        for (int i = 0; i < 2; i++) {
            info.findViewById(R.id.rv_sex).performClick();
            popupWindow().getContentView().findViewById(buttons[i]).performClick();
            assertEquals(sexes[i], text(info, R.id.tv_sex));
            popupWindow().dismiss();
            int shown = icons[i];
            // The Mine tab reloads once the edit has been answered.
            waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == shown);
            assertEquals(2 - i, detail(me).get("sex").getAsInt());
        }
    }

    @Test
    public void theCityComesFromTheProvinceAndCityListsAndTheIntroductionIsLimited() {
        User me = logIn(signUp());
        MineInfoActivity info = profile(me);

        info.findViewById(R.id.rv_city).performClick();
        ProvinceSelectActivity provinces = startedBy(info, ProvinceSelectActivity.class);
        View list = provinces.findViewById(R.id.rv_list);
        waitFor(() -> list(list).getAdapter().getItemCount() > 2);
        assertEquals("广东省", text(row(list, 2), R.id.tv_address));
        // Picking the province finishes that screen and starts the city list from it.
        row(list, 2).performClick();
        assertTrue(provinces.isFinishing());
        CitySelectActivity cities = startedBy(provinces, CitySelectActivity.class);
        View cityList = cities.findViewById(R.id.rv_list);
        waitFor(() -> list(cityList).getAdapter().getItemCount() > 1);
        assertEquals("深圳市", text(row(cityList, 1), R.id.tv_address));
        row(cityList, 1).performClick();
        assertTrue(cities.isFinishing());
        // The profile shows the picked city without any result being handed back here.
        assertEquals("深圳市", text(info, R.id.tv_city));
        waitFor(() -> !detail(me).get("city").isJsonNull());
        assertEquals("广东省", detail(me).get("province").getAsString());
        assertEquals("深圳市", detail(me).get("city").getAsString());

        info.findViewById(R.id.rv_introduction).performClick();
        IntroductionActivity intro = startedBy(info, IntroductionActivity.class);
        EditText content = intro.findViewById(R.id.et_content);
        // This is 33 characters, one past the 32 limit, so it is refused.
        content.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三");
        intro.findViewById(R.id.btn_save).performClick();
        assertEquals("内容不能超过32个字", ShadowToast.getTextOfLatestToast());
        content.setText("");
        intro.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        content.setText("爱问爱答");
        intro.findViewById(R.id.btn_save).performClick();
        // Saving completes asynchronously, so the test waits for the screen to finish before
        // passing its result back.
        waitFor(intro::isFinishing);
        answer(info, intro);
        assertEquals("爱问爱答", detail(me).get("introduction").getAsString());
        waitFor(() -> "爱问爱答".equals(text(mine(mMain), R.id.tv_introduction)));
        info.findViewById(R.id.rv_introduction).performClick();
        // Reopening passes the current introduction to the editor as an extra.
        assertEquals("爱问爱答", shadowOf(info).getNextStartedActivity().getStringExtra("introduction"));
    }
}
