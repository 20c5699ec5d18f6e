/*
 * A single Robolectric test that starts the app at SplashActivity and advances the main looper's
 * clock so the splash can start MainActivity. It then builds that activity from the started intent
 * and waits for its layout. Finally it renders the decor view into target/screen.png and prints
 * the backend URL, the activity class and the visible texts. The backend and all helpers come from
 * AppTestBase.
 */
package cc.galbetro.zhishangquan_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.ui.activity.SplashActivity;

/**
 * The start: the backend replacement, then the app in Robolectric from the launcher
 * (SplashActivity) on to MainActivity. Prints the activity and the texts on screen and writes
 * target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs the tasks the splash posted for up to 1.5 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        // Fails unless the next intent the splash started targets MainActivity.
        MainActivity main = startedBy(splash, MainActivity.class);
        // The decor view has no size until layout has run, and the bitmap below needs nonzero
        // dimensions.
        waitFor(() -> !main.getWindow().getDecorView().isLayoutRequested());
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory has
        // to exist already.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("backend: " + SERVER.baseUrl());
        System.out.println("activity: " + main.getClass().getName());
        // Lists only visible, non-empty TextViews, in layout order.
        System.out.println("texts: " + texts(root));
        System.out.println("screen: target/screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
