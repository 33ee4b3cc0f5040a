/*
 * Declares two GET endpoints of the backend as RxJava Observables that emit the response as a
 * String. All query parameters come from the caller's map.
 */
package cn.garmevio.pMix.api;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ArtCameraApi {
    /**
     * The route rides in the path's own query string, and QueryMap entries are appended after it.
     */
    String UPDATE_APP_PATH = "api/public/index.php?r=Init/UpdateApp";
    String TEMPLATE_LIST_PATH = "api/public/index.php?r=Template/GetTemplateList";

    @GET(UPDATE_APP_PATH)
    Observable<String> updateApp(@QueryMap Map<String, String> params);

    @GET(TEMPLATE_LIST_PATH)
    Observable<String> getTemplateList(@QueryMap Map<String, String> params);
}
