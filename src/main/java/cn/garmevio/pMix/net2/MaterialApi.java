/*
 * Declares the Retrofit endpoints for material requests. Each one takes the full address at call
 * time through @Url, which replaces the client's base URL, and emits the response as a String
 * Observable. The constants give base addresses and paths that callers join to build that address.
 * The GET methods send the map as query parameters, while login and post send it as form-encoded
 * fields.
 */
package cn.garmevio.pMix.net2;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * <br> ClassName:MaterialApi
 * <br> Description:请求后台地址
 */
public interface MaterialApi {
    String BASE_URL = "http://open.backend.example/app_source/biz/prod/";
    String BASE_URL_SECONDARY = "http://open.backend.example/app_source/biz/prod/";

    /**
     * 登录获取token的地址
     */
    String LOGIN_PATH = "api/public/index.php?r=OAuth/Login";

    /**
     * 作品详情请求地址
     */
    String ARTICLE_INFO_PATH = "api/public/index.php?r=Article/GetArticleInfo";

    /**
     * 作品列表的请求地址
     */
    String TEMPLATE_LIST_PATH = "api/public/index.php?r=Template/GetTemplateList";

    @GET
    Observable<String> getArticle(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<String> getTemplateList(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<String> login(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap Map<String, String> params);
}
