package cc.galbetro.zhishangquan_android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbetro.swiperefreshrecyclerview_library.adapter.RecyclerArrayAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import retrofit2.Retrofit;
import cc.galbetro.zhishangquan_android.event.AppBus;
import cc.galbetro.zhishangquan_android.ui.activity.MainActivity;
import cc.galbetro.zhishangquan_android.ui.activity.QuestionDetilActivity;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

/**
 * What the app's tests share: one backend replacement per test JVM (the app finds it through the
 * app.base.url setting), waiting for its answers on the main looper, users made on it, and the
 * logged-in state that LoginActivity.loginForSuccess leaves behind.
 */
public abstract class AppTestBase {

    /**
     * Port 0 takes any free port. Being static, one server serves every test class in this JVM.
     */
    protected static final BackendServer SERVER = BackendServer.start(0);
    /**
     * Counter that makes each mobile from newMobile differ within the JVM.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger();

    static {
        // Set while the class loads, so the setting is in place before any test here starts the
        // app.
        System.setProperty("app.base.url", SERVER.baseUrl());
    }

    /** A user of the backend replacement. */
    public static class User {
        public int id;
        public String mobile;
        public String password;
        public String token;
    }

    @Before
    public void loggedOut() {
        // An empty token header makes every test start logged out, whatever an earlier test set.
        RetrofitClient.changeApiHeader(Collections.singletonMap("X-Access-Auth-Token", ""));
    }

    /** Answers still on their way reach this test's screens, not the start of the next test. */
    @After
    public void answersArrived() {
        // Reads the client's private field by name, so renaming mRetrofit breaks this.
        Retrofit retrofit = ReflectionHelpers.getField(RetrofitClient.getInstance(context()), "mRetrofit");
        Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        // Waits for in-flight HTTP calls to finish, then idles so their callbacks are delivered
        // before the test ends.
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (the backend answers on it), 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not the looper's virtual time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Passing the deadline fails the test with "timed out waiting".
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The short sleep lets the backend and OkHttp threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper until the latest Toast says text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A code that is not the one the backend sent last to that mobile. */
    protected static String wrongSmsCode(String mobile) {
        // Whatever the last code was, this returns one that differs from it.
        return "000000".equals(SERVER.lastSmsCode(mobile)) ? "000001" : "000000";
    }

    protected static String newMobile() {
        // With counter 5 and nanoTime % 1000 = 123: 5 + 1230000 gives "13901230005". %08d keeps it
        // at 11 digits while the sum stays below 10^8.
        return String.format("139%08d", MOBILES.incrementAndGet() + (System.nanoTime() % 1000) * 10000);
    }

    /** Registers a new user on the backend with the SMS code it sent. */
    protected static User signUp() {
        User user = new User();
        user.mobile = newMobile();
        user.password = "abc123";
        // Asks for a registration SMS first so the backend holds a code to read back below.
        call("GET", "/sms/userRegister/" + user.mobile, null, null);
        JsonObject body = new JsonObject();
        body.addProperty("mobile", user.mobile);
        body.addProperty("captcha", SERVER.lastSmsCode(user.mobile));
        body.addProperty("password", user.password);
        // Any non-zero code already failed inside call. The data object carries the new id and
        // token.
        JsonObject bean = call("POST", "/user/register", body, null).getAsJsonObject("data");
        user.id = bean.get("id").getAsInt();
        user.token = bean.get("accessToken").getAsString();
        return user;
    }

    /** A user made by a WeChat login (/user/weixinLogin keeps the openid: a bound WeChat, no mobile). */
    protected static User weChatUser() {
        JsonObject body = new JsonObject();
        body.addProperty("winxinToken", "token");
        body.addProperty("openid", "openid-" + newMobile());
        JsonObject bean = call("POST", "/user/weixinLogin", body, null).getAsJsonObject("data");
        User user = new User();
        user.id = bean.get("id").getAsInt();
        user.token = bean.get("accessToken").getAsString();
        // This mobile is never sent to the backend. logIn uses it only to build the saved user
        // name.
        user.mobile = newMobile();
        return user;
    }

    /** The state a login leaves: the saved keys and the token header. */
    protected static User logIn(User user) {
        Context context = context();
        SPUtils.put(context, "accessToken", user.token);
        SPUtils.put(context, "userId", user.id);
        // Uses the last four digits: 13901230005 gives 用户0005.
        SPUtils.put(context, "userName", "用户" + user.mobile.substring(7));
        SPUtils.put(context, "userIcon", "");
        // The same header that loggedOut resets before each test.
        RetrofitClient.changeApiHeader(Collections.singletonMap("X-Access-Auth-Token", user.token));
        return user;
    }


    /** One backend call outside the app, for setting up what a test starts from. */
    protected static JsonObject call(String method, String path, Object body, String token) {
        try {
            // Goes straight to the server, bypassing the app's Retrofit client and its headers.
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                c.setRequestProperty("X-Access-Auth-Token", token);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                // The "\\A" delimiter reads the whole body as one token. An empty body makes
                // next() throw.
                JsonObject answer = new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
                // The call must return code 0. An HTTP error status already throws from
                // getInputStream and becomes an AssertionError.
                assertTrue(path + ": " + answer, answer.get("code").getAsInt() == 0);
                return answer;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each test has a new application, but the event bus is static: screens of earlier tests in
     * the same JVM would still get (and fail on) this test's events, so their subscriptions go.
     */
    @Before
    public void freshBus() throws ReflectiveOperationException {
        // Otto's private field is read by name. Clearing it drops every subscriber registered so
        // far, from this test or earlier ones.
        Field handlers = Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(AppBus.getInstance())).clear();
    }

    /** The app from its start on the Mine tab (the third), answers of the backend in. */
    protected static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tl_bottom_menu)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Types text into the view of that id. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view of that id and runs what the click posted. */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A question of the asker's, created and not yet paid: public, or private to the target; its id. */
    protected static int unpaid(User asker, String title, int prizeFen, User target) {
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("description", "<p>" + title + "的描述</p>");
        // The prize is in fen: the default 1000 is 10 yuan.
        body.addProperty("prize", prizeFen);
        body.addProperty("anonymous", 1);
        // Type 1 is public. Type 2 is private, and answerId names the one user asked.
        body.addProperty("type", target == null ? 1 : 2);
        if (target != null) {
            body.addProperty("answerId", target.id);
        }
        return call("POST", "/question/create", body, asker.token).get("data").getAsInt();
    }

    protected static int unpaid(User asker, String title, User target) {
        return unpaid(asker, title, 1000, target);
    }

    /** A question of the asker's, paid from the balance so that it is published: public, or private to the target; its id. */
    protected static int ask(User asker, String title, int prizeFen, User target) {
        int id = unpaid(asker, title, prizeFen, target);
        // Gives the asker a balance equal to the prize so the balance payment covers it.
        SERVER.setBalance(asker.id, prizeFen);
        call("GET", "/balancepay/question/" + id, null, asker.token);
        return id;
    }

    protected static int ask(User asker, String title, int prizeFen) {
        return ask(asker, title, prizeFen, null);
    }

    protected static int ask(User asker, String title, User target) {
        return ask(asker, title, 1000, target);
    }

    /** A question asked four days ago, so that its three-day run has ended; its id. */
    protected static int askedFourDaysAgo(User asker, String title, User target) {
        // The backend clock runs four days behind only while creating the question. finally
        // restores it even if creation fails.
        SERVER.setClockOffset(-TimeUnit.DAYS.toMillis(4));
        try {
            return ask(asker, title, target);
        } finally {
            SERVER.setClockOffset(0);
        }
    }

    /** Answers a public question (path /answer/answerQuestion) or a private one (/answer/personally). */
    protected static void answer(User who, String path, int questionId, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("questionId", questionId);
        body.addProperty("answerDesc", text);
        call("POST", path, body, who.token);
    }

    /** The user's answer to a public question, sent as AnswerActivity sends it. */
    protected static void answer(User user, int questionId, String text) {
        answer(user, "/answer/answerQuestion", questionId, "<p>" + text + "</p>");
    }

    /**
     * Opens a question's detail as a row does and lets the description's page finish loading, as
     * a WebView reports it, which loads the answers; later loads report back by themselves.
     */
    protected static QuestionDetilActivity openQuestion(Intent intent) {
        QuestionDetilActivity detail = Robolectric.buildActivity(QuestionDetilActivity.class, intent).setup().get();
        // Reads the activity's private WebView by field name.
        WebView description = ReflectionHelpers.getField(detail, "mQuestionDescription");
        // The activity loads its description HTML first. The page callbacks are then run by hand,
        // and the answers load after them.
        waitFor(() -> shadowOf(description).getLastLoadDataWithBaseURL() != null);
        shadowOf(description).performSuccessfulPageLoadClientCallbacks();
        shadowOf(description).getWebViewClient().onPageFinished(description, null);
        RecyclerArrayAdapter<?> answers = adapter(detail.findViewById(R.id.rv_content));
        // Returns only once the answer list has its first data.
        waitFor(() -> answers.isDataLoaded());
        return detail;
    }

    /** The first list under the view, after the main looper has run. */
    protected static RecyclerView list(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(view);
    }

    private static RecyclerView find(View view) {
        RecyclerView found = view instanceof RecyclerView ? (RecyclerView) view : null;
        // Depth-first; stops at the first RecyclerView, which may be the view itself.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    protected static <T> RecyclerArrayAdapter<T> adapter(View view) {
        return (RecyclerArrayAdapter<T>) list(view).getAdapter();
    }

    /** The view of the activity's fragment with that tag once its list has loaded. */
    protected static View loaded(FragmentActivity activity, String tag) {
        waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The fragment may not exist yet; waitFor keeps retrying until it does and its list is
            // loaded.
            return fragment != null && adapter(fragment.getView()).isDataLoaded();
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The id of the user's answer to a question. */
    protected static int answerId(int questionId, User user) {
        JsonObject body = new JsonObject();
        body.addProperty("questionId", questionId);
        for (com.google.gson.JsonElement row : call("POST", "/answer/list", body, null).getAsJsonObject("data").getAsJsonArray("content")) {
            if (row.getAsJsonObject().get("userId").getAsInt() == user.id) {
                return row.getAsJsonObject().get("id").getAsInt();
            }
        }
        // No row of that user in the list fails the test.
        throw new AssertionError("no answer of user " + user.id);
    }

    /** The picker replacement's answer to the screen's last started picker: one real PNG in the app's files dir. */
    protected static void pickImage(Activity activity) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Fails unless the last activity the screen started is the image picker.
        assertTrue(String.valueOf(request), ImageGridActivity.class.getName().equals(request.getComponent().getClassName()));
        ImageItem item = new ImageItem();
        item.path = new File(context().getFilesDir(), "picked.png").getPath();
        try (OutputStream out = new FileOutputStream(item.path)) {
            // A real 40 × 30 PNG so the app can decode and upload it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        ArrayList<ImageItem> items = new ArrayList<>(Collections.singletonList(item));
        // Delivered with the picker's own result code and extra, as the picker returns them.
        shadowOf(activity).receiveResult(request, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    /**
     * The rich editor's page has loaded (the calls that waited for it run), the user typed, and
     * the page reports it through its callback URL.
     */
    protected static void typeInto(WebView editor, String html) {
        // Reports the editor page as loaded; the 100 ms idle lets calls that waited for it run.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, shadowOf(editor).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // URLEncoder writes spaces as '+'. They become %20 so decoding gives spaces back, not
            // plus signs.
            shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** The holder of the row that shows the text in the first list under root, laid out as on a screen (null if none). */
    protected static RecyclerView.ViewHolder rowShowing(View root, String text) {
        // row(root, 0) lays the list out first. No row at position 0 means no match.
        RecyclerView list = row(root, 0) == null ? null : list(root);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildViewHolder(list.getChildAt(i));
            }
        }
        return null;
    }

    /** The content of the popup window shown last, or null. */
    protected static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** In the open pay popup: ticks one way to pay and pays; for the balance also confirms. */
    protected static void pay(int box) {
        View popup = popup();
        ((CheckBox) popup.findViewById(box)).setChecked(true);
        popup.findViewById(R.id.tv_pay).performClick();
        // A balance payment asks for confirmation in a dialog, which is confirmed here.
        if (box == R.id.cb_mine) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        }
    }

    /** Idles until the app starts an activity, checks its type and returns its intent. */
    protected static Intent waitForStarted(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        // The one-element array carries the lambda's result out, since locals used in a lambda
        // cannot be reassigned.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(started[0].toString(), type.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    /** The device's microphone from now on: a sawtooth of that many bytes, then silence; the count heard so far. */
    protected static AtomicInteger microphone(int bytes) {
        AtomicInteger heard = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Serves at most the bytes still owed. Byte k overall is (byte) k, so byte 300
                // reads 44.
                int n = Math.min(size, bytes - heard.get());
                for (int i = 0; i < n; i++) {
                    data[offset + i] = (byte) (heard.get() + i);
                }
                heard.addAndGet(n);
                try {
                    // After the sawtooth, reads return 0 with a 5 ms pause so the recording thread
                    // does not spin.
                    Thread.sleep(n == 0 ? 5 : 0);
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set for the recording thread.
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
        return heard;
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startedBy(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        // Runs the started intent through create, start, resume and visible, as the system would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Mine tab's view in MainActivity (other tabs have views of the same ids). */
    protected static View mine(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
    }

    /**
     * The item view of an adapter position (headers counted) in the first list under root, laid
     * out as on a screen and scrolled to if it is not on it (null if none).
     */
    protected static View row(View root, int position) {
        RecyclerView list = list(root);
        // Two passes: lay out, and if the position has no holder, scroll to it and lay out again.
        for (int attempt = 0; attempt < 2; attempt++) {
            // A fixed 1080 × 1920 px screen gives the same rows on every run.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
            list.scrollToPosition(position);
        }
        return null;
    }

    /** The text of the TextView with the given id under a view, or in an activity. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts shown under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are not VISIBLE are skipped with all their children, as are empty texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * In the first list under root, page two fails once; tapping the error footer asks for page two
     * again, so its first row (the eleventh) arrives.
     */
    protected static void retryLoadsPageTwo(View root, String path) {
        RecyclerArrayAdapter<?> rows = adapter(root);
        // The first page holds ten rows.
        waitFor(() -> rows.getCount() == 10);
        // The next call to path, which is page two's, fails.
        SERVER.failNext(path, 200);
        // The footer comes after the headers and ten rows: with one header it is at position 11.
        int footer = rows.getHeaderCount() + 10;
        waitFor(() -> texts(row(root, footer)).contains("加载失败, 点击重试"));
        ((ViewGroup) row(root, footer)).getChildAt(0).performClick();
        // The eleventh row means page two arrived on the retry.
        waitFor(() -> row(root, footer) != null && rows.getCount() == 11);
    }

    /**
     * Rotates a two-tab activity on its first tab, then again after picking the second: each time
     * the tab picked is the one shown after the rotation.
     */
    protected static void tabSurvivesRotation(ActivityController<? extends FragmentActivity> controller, String first, int secondTab, String second) {
        loaded(controller.get(), first);
        // recreate stands in for a rotation: state is saved, and the activity is rebuilt from it.
        controller.recreate();
        assertTrue(shown(controller.get(), first));
        controller.get().findViewById(secondTab).performClick();
        loaded(controller.get(), second);
        controller.recreate();
        assertTrue(shown(controller.get(), second));
        assertFalse(shown(controller.get(), first));
    }

    private static boolean shown(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Counts as shown only if the fragment exists and is not hidden.
        return fragment != null && !fragment.isHidden();
    }
}
