/*
 * Covers the main activity's shell. The splash screen hands over to it after its delay, and three
 * bottom tabs switch fragments by hiding the one left behind. The back key needs two presses to
 * exit, and a newer server version raises an update dialog whose confirm starts the download
 * service.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.ui.fragment.HomeFragment;
import cc.galbetro.zhishangquan_android.ui.fragment.MineFragment;
import cc.galbetro.zhishangquan_android.util.net.DownloadService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * Fragments are looked up by a tag equal to their simple class name, so HomeFragment is found
     * under "HomeFragment". A fragment never added gives null.
     */
    private static Fragment shown(MainActivity main, Class<?> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    @Test
    public void splashLeadsToTheHomeTabOfThreeTabsAndATapSwitchesTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1.5 seconds of looper time lets the splash delay run out before the next screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        MainActivity main = startedBy(splash, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = main.findViewById(R.id.tl_bottom_menu);
        assertEquals(3, tabs.getChildCount());
        assertTrue(texts(tabs).containsAll(java.util.Arrays.asList("首页", "提问", "我的")));
        assertTrue(shown(main, HomeFragment.class).isVisible());

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, MineFragment.class).isVisible());
        // A tab switch hides the previous fragment instead of removing it, so it is still found by
        // its tag.
        assertTrue(shown(main, HomeFragment.class).isHidden());

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, HomeFragment.class).isVisible());
        assertTrue(shown(main, MineFragment.class).isHidden());
    }

    @Test
    public void oneBackShowsTheHintAndASecondWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back press is consumed and only shows the hint.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // One second later falls inside the two-second window, so the next press must exit.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        SecurityManager before = System.getSecurityManager();
        // System.exit would stop the test JVM, so this security manager turns the exit into an
        // exception carrying its status. Every other permission is allowed, so the test itself
        // keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // This line is reached only if no exit was tried. AssertionError is not a
            // SecurityException, so it passes through the catch below.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so later tests run under the earlier manager.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerServerVersionOffersTheUpdateAndConfirmingDownloadsIt() {
        // The server reports version 2 with an apk url. It is set back to 1 with no url in
        // finally, so other tests are not offered an update.
        SERVER.setVersion(2, SERVER.baseUrl() + "/files/app.apk");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本,确定更新吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

            dialog.findViewById(R.id.btn_confirm).performClick();
            // Confirming starts DownloadService with the apk url in its "url" extra and dismisses
            // the dialog.
            Intent service = shadowOf(main).getNextStartedService();
            assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
            assertEquals(SERVER.baseUrl() + "/files/app.apk", service.getStringExtra("url"));
            assertFalse(dialog.isShowing());
        } finally {
            SERVER.setVersion(1, null);
        }
    }
}
