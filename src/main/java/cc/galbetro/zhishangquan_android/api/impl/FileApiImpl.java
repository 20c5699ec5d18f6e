package cc.galbetro.zhishangquan_android.api.impl;

import android.content.Context;

import cc.galbetro.zhishangquan_android.api.FileApi;
import cc.galbetro.zhishangquan_android.bean.ResponseModel;
import cc.galbetro.zhishangquan_android.util.net.RetrofitClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Static wrappers over FileApi. The file goes up as the multipart part "file" under its own name;
 * the answer's data is the URL of the stored file, as a String.
 */
public class FileApiImpl {

    /**
     * Runs asynchronously: the callback is called when the upload finishes or fails, not before
     * this method returns.
     */
    public static void uploadImage(Context context, String filePath, Callback<ResponseModel> callback) {
        FileApi api = RetrofitClient.getInstance(context).create(FileApi.class);
        Call<ResponseModel> call = api.uploadImage(filePart(filePath, "image/*"));
        call.enqueue(callback);
    }

    public static void uploadAudio(Context context, String filePath, Callback<ResponseModel> callback) {
        FileApi api = RetrofitClient.getInstance(context).create(FileApi.class);
        Call<ResponseModel> call = api.uploadAudio(filePart(filePath, "audio/*"));
        call.enqueue(callback);
    }

    private static MultipartBody.Part filePart(String filePath, String mediaType) {
        File file = new File(filePath);
        // The file is read when the request is sent, so it must still exist then. The media type
        // is the wildcard given, not the file's real subtype.
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), file);
        // Part name "file", with the file's own name as the filename.
        return MultipartBody.Part.createFormData("file", file.getName(), body);
    }
}
