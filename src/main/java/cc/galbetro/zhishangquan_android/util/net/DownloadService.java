package cc.galbetro.zhishangquan_android.util.net;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import cc.galbetro.zhishangquan_android.util.common.ToastUtils;

import java.io.File;

/**
 * Downloads the APK named by the "url" extra and then opens the system installer on it; stops
 * when the download has ended either way.
 */
public class DownloadService extends Service {

    /** Authority of the FileProvider that hands the APK to the installer. */
    private static final String FILE_PROVIDER = ".fileprovider";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String url = intent.getStringExtra("url");
        // stopSelf(startId) stops the service only if no later start has arrived, so overlapping
        // downloads keep it running.
        RetrofitClient.getInstance(this).createBaseApi().download(url, new CallBack() {
            @Override
            public void onError(Throwable e) {
                ToastUtils.showToastShort(DownloadService.this, "下载失败");
                stopSelf(startId);
            }

            @Override
            public void onSucess(String path, String name, long fileSize) {
                // Runs before onCompleted. A failed download calls onError instead, so the service
                // is stopped exactly once.
                install(new File(path));
            }

            @Override
            public void onCompleted() {
                stopSelf(startId);
            }
        });
        // A killed service is not restarted, so intent is not null here.
        return START_NOT_STICKY;
    }

    private void install(File apk) {
        // The authority must match the FileProvider that the manifest declares: package name plus
        // .fileprovider.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + FILE_PROVIDER, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a Service. The grant lets the installer
        // read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
