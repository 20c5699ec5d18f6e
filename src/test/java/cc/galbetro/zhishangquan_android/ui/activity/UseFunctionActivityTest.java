/*
 * Robolectric test that opens the guide from the Mine tab, checks its title, and checks that its
 * WebView loaded a page bundled in the app's assets, which has the expected content.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;

@RunWith(RobolectricTestRunner.class)
public class UseFunctionActivityTest extends AppTestBase {

    @Test
    public void theGuideEntryShowsTheGuidePageOfTheAssets() throws IOException {
        logIn(signUp());
        MainActivity main = mineTab();
        main.findViewById(R.id.tv_mine_use_function).performClick();
        UseFunctionActivity guide = startedBy(main, UseFunctionActivity.class);
        assertEquals("有才有财攻略", text(guide, R.id.titlebar_tv));
        // The URL is trimmed because the assertion needs the exact asset URL.
        String url = shadowOf((WebView) guide.findViewById(R.id.wv_content)).getLastLoadedUrl().trim();
        assertEquals("file:///android_asset/page_raider.html", url);
        try (InputStream page = guide.getAssets().open(url.substring("file:///android_asset/".length()))) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("<title>使用攻略</title>") && html.contains("偷看"));
        }
    }
}
