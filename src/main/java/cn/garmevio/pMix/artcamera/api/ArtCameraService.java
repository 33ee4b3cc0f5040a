package cn.garmevio.pMix.artcamera.api;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 网络接口 API
 */
public interface ArtCameraService {

    /**
     * 根据 url 发起 GET 请求，返回字符串
     */
    @GET
    Observable<String> getByUrl(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 根据 url 发起表单 POST 请求，返回字符串
     */
    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap Map<String, String> params);
}
