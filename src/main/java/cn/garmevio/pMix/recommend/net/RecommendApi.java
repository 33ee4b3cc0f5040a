/*
 * Declares one Retrofit GET that sends the map as query parameters and emits the raw response body
 * as a String Observable.
 */
package cn.garmevio.pMix.recommend.net;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface RecommendApi {

    @GET("http://img.vendor-cdn.example/files/mtmpfile/MobileAPI/Recommend/app_list.php")
    Observable<String> fetchList(@QueryMap Map<String, String> args);
}
