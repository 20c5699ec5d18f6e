/*
 * Robolectric test for the screen that shows a user without WeChat the link for binding it. The
 * path runs from the Mine tab through withdrawal to that screen. The test checks the link text,
 * which is built from the stored accessToken, and the QR image URL that Glide is asked to load. It
 * also checks that the copy button puts the link on the clipboard. For the length of the test
 * Glide's URL loader is swapped for one that only records URLs.
 */
package cc.galbetro.zhishangquan_android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cc.galbetro.zhishangquan_android.AppTestBase;
import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class ToBindWeixinActivityTest extends AppTestBase {

    @Test
    public void aUserWithoutWeChatIsShownTheLinkToOpenAndCopiesIt() {
        // Glide would fetch the QR image from the host the code names; here its URL fetcher only
        // notes the URL, so no request leaves the machine.
        List<String> images = new ArrayList<>();
        Glide glide = Glide.get(context());
        // The registration replaces Glide's loader for GlideUrl to InputStream, and so affects
        // every image load in the app until it is undone.
        glide.register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                // Each requested URL is added to images, and null is returned in place of a data
                // fetcher.
                return (url, width, height) -> {
                    images.add(url.toStringUrl());
                    return null;
                };
            }

            @Override
            public void teardown() {
            }
        });
        try {
            logIn(signUp());
            MainActivity main = mineTab();
            click(main, R.id.tv_get_money);
            WithdrawCashesActivity withdraw = startedBy(main, WithdrawCashesActivity.class);
            click(withdraw, R.id.tv_to_bind_weixin);
            ToBindWeixinActivity page = startedBy(withdraw, ToBindWeixinActivity.class);
            TextView link = page.findViewById(R.id.tv_web_url);
            // The link is filled in asynchronously, so it is read only once it is non-empty.
            waitFor(() -> link.getText().length() > 0);

            // The link ends with the stored accessToken; a blank token would still give a URL that
            // ends in id=.
            String url = "https://www.app-host.example/page_bind_wechat.html?id=" + SPUtils.get(page, "accessToken", "");
            assertEquals(url, link.getText().toString());
            // The QR image URL carries the whole link as its url parameter.
            assertTrue(images.contains("https://api.app-host.example/wxpay/getQr?url=" + url));
            click(page, R.id.tv_copy);
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
            assertEquals(url, ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        } finally {
            // Glide's default HTTP loader is put back in finally, so a failed assertion cannot
            // leave other tests with the recording loader.
            glide.register(GlideUrl.class, InputStream.class, new HttpUrlGlideUrlLoader.Factory());
        }
    }
}
