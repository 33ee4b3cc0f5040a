/*
 * Declares one GET endpoint whose query parameters all come from the caller's map; the raw
 * response body is returned as an RxJava Observable of String.
 */
package cn.garmevio.pMix.network;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface SwitchApi {

    String INIT_PATH = "api/public/index.php?r=switch/init/getdata";

    @GET(INIT_PATH)
    Observable<String> fetchInitData(@QueryMap Map<String, String> options);

}
