package cc.galbetro.zhishangquan_android.util.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cc.galbetro.zhishangquan_android.Constants;
import cc.galbetro.zhishangquan_android.util.common.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

/**
 * The one Retrofit client of the process. Bodies are JSON through Gson, answers arrive on the main
 * looper, and every request carries the headers of changeApiHeader: X-Access-Auth-Token, taken
 * from the saved "accessToken" when the client is made and changed on login and logout.
 * The base URL is Constants.Base_URL unless the system property app.base.url names another host
 * (the local backend, for tests and the start command).
 */
public class RetrofitClient {

    private static final String TOKEN_HEADER = "X-Access-Auth-Token";

    private static final Map<String, String> sHeaders = new HashMap<>();
    private static RetrofitClient sInstance;

    private final Context mContext;
    private final Executor mMainExecutor;
    private final Retrofit mRetrofit;
    private BaseApiService mApiService;

    private RetrofitClient(Context context) {
        mContext = context;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Posts to the main looper. Retrofit callbacks and download results both go through it.
        mMainExecutor = mainHandler::post;
        synchronized (sHeaders) {
            // The token is seeded only if absent, so a changeApiHeader call made before the first
            // getInstance takes precedence over the saved value.
            if (!sHeaders.containsKey(TOKEN_HEADER)) {
                sHeaders.put(TOKEN_HEADER, (String) SPUtils.get(context, "accessToken", ""));
            }
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    // Headers are read on every request under the same lock as changeApiHeader, so
                    // a change applies to the next request.
                    synchronized (sHeaders) {
                        for (Map.Entry<String, String> header : sHeaders.entrySet()) {
                            // A null value sends no header, so putting null under TOKEN_HEADER
                            // drops the token.
                            if (header.getValue() != null) {
                                builder.header(header.getKey(), header.getValue());
                            }
                        }
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // Retrofit needs a base URL ending in /, which is added here, so the configured value
        // should not end in / itself.
        String baseUrl = System.getProperty("app.base.url", Constants.Base_URL) + "/";
        // Retrofit's Android default is the main looper too; naming it keeps that on a JVM host.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .callbackExecutor(mMainExecutor)
                .build();
    }

    public static synchronized RetrofitClient getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton holds no Activity. Context
            // arguments after the first call are ignored.
            sInstance = new RetrofitClient(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * 动态改变头部信息: the given headers replace those of the same name on all later requests.
     */
    public static void changeApiHeader(Map<String, String> headers) {
        synchronized (sHeaders) {
            // Merges into the map. Keys absent from headers keep their current values.
            sHeaders.putAll(headers);
        }
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * Makes the BaseApiService that download uses.
     */
    public RetrofitClient createBaseApi() {
        // Call this before download. download uses mApiService and throws NullPointerException if
        // it was never set.
        mApiService = create(BaseApiService.class);
        return this;
    }

    /**
     * Downloads url into the app's external files dir (the cache dir if there is none), named
     * after the URL's last path segment. onStart runs at once; onProgress (bytes so far),
     * onSucess(path, name, size), onError and onCompleted run on the main looper.
     */
    public void download(String url, final CallBack callBack) {
        final String name = fileName(url);
        // Runs synchronously on the caller's thread, before the request is sent.
        callBack.onStart();
        mApiService.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .map(body -> {
                    try {
                        // Runs on an io thread. The IOException is rethrown unchecked so that it
                        // reaches onError.
                        return writeFile(body, name, callBack);
                    } catch (IOException e) {
                        throw Exceptions.propagate(e);
                    }
                })
                .observeOn(Schedulers.from(mMainExecutor))
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                        callBack.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onNext(File file) {
                        // All onProgress posts reach the main handler before this one, so progress
                        // always comes before onSucess.
                        callBack.onSucess(file.getPath(), file.getName(), file.length());
                    }
                });
    }

    private File writeFile(ResponseBody body, String name, final CallBack callBack) throws IOException {
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, name);
        try (ResponseBody b = body;
             InputStream in = b.byteStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                final long progress = downloaded;
                // Posted once per read of up to 8192 bytes and carries the running total, for
                // example 8192, then 16384.
                mMainExecutor.execute(() -> callBack.onProgress(progress));
            }
        }
        return file;
    }

    private static String fileName(String url) {
        // A URL whose path ends in /files/app.apk gives app.apk. An empty url, or a path with no
        // segment, gives download.
        String name = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "download" : name;
    }
}
