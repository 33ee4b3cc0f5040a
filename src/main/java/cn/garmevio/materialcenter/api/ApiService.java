/*
 * Declares the request endpoints: a production path and a beta path, each with a form POST and a
 * GET, where the server action is chosen through the r query parameter. Bodies come back as
 * Call<String>, so callers parse the JSON themselves.
 */
package cn.garmevio.materialcenter.api;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface ApiService {

    @POST(value = "app_source/biz/prod/api/public/index.php")
    @FormUrlEncoded
    Call<String> post(@Query("r") String route, @FieldMap() Map<String, String> fields);

    @GET(value = "app_source/biz/prod/api/public/index.php")
    Call<String> get(@Query("r") String route, @QueryMap Map<String, String> param);

    @POST(value = "beauty/app/api/app_source/biz/beta/api/public/index.php")
    @FormUrlEncoded
    Call<String> post4Debug(@Query("r") String route, @FieldMap() Map<String, String> fields);

    @GET(value = "beauty/app/api/app_source/biz/beta/api/public/index.php")
    Call<String> get4Debug(@Query("r") String route, @QueryMap Map<String, String> params);

}
