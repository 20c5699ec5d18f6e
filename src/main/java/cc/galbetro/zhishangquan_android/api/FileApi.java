/*
 * Multipart upload endpoints for one image or one audio file, each returning an untyped
 * ResponseModel.
 */
package cc.galbetro.zhishangquan_android.api;

import cc.galbetro.zhishangquan_android.bean.ResponseModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileApi {
    @Multipart
    @POST("/file/uploadImage")
    Call<ResponseModel> uploadImage(@Part MultipartBody.Part file);

    @Multipart
    @POST("/file/uploadAudio")
    Call<ResponseModel> uploadAudio(@Part MultipartBody.Part file);
}
