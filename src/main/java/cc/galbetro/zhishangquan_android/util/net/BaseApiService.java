/*
 * Declares Retrofit endpoints, relative to the client's base URL: an IP lookup, a generic GET and
 * POST to any path with query parameters, two multipart uploads and a streamed download. Methods
 * returning Observable need an RxJava call adapter on the Retrofit instance, while uploadFiles
 * returns a Call that the caller must execute or enqueue.
 */
package cc.galbetro.zhishangquan_android.util.net;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * executePost puts params in the query string, not in the body. In upLoadFile, the quotes inside
 * the part name make Retrofit write name="image"; filename="image.jpg" into that part's
 * Content-Disposition.
 */
public interface BaseApiService {

    @GET("service/getIpInfo.php")
    Observable<BaseResponse<Object>> getData(@Query("ip") String ip);
    //处理post
    @POST("{url}")
    Observable<ResponseBody> executePost(@Path("url") String url,
                                                         @QueryMap Map<String, String> params);
    //处理get
    @GET("{url}")
    Observable<BaseResponse<Object>> executeGet(@Path("url") String url,
                                                @QueryMap Map<String, String> params);

    /**上传多个文件和一些参数
     * @param url 请求url，这里是可以使用路径替换为真正的接口地址
     * @param fileName 文件对象的名字
     * @param files 需要上传的文件对象
     * @return 返回一个Call对象
     */
    @Multipart
    @POST("{url}")
    Call<ResponseBody> uploadFiles (@Path("url") String url,
                                    @HeaderMap Map<String,String> headers,
                                    @Part("filename")String fileName,
                                    @PartMap Map<String, RequestBody> files);

    //根据图片路径上传
    @Multipart
    @POST("{url}")
    Observable<ResponseBody> upLoadFile(@Path("url") String url,@Part("image\"; filename=\"image.jpg") RequestBody avatar);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
