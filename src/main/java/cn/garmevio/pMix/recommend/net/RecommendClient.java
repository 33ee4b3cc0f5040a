/*
 * Lazily builds one shared Retrofit instance and hands out RecommendApi implementations from it.
 */
package cn.garmevio.pMix.recommend.net;

import com.elnenor.frame.net.RetrofitFactory;

import frame.prefs.AppPrefs;

import retrofit2.Retrofit;

public class RecommendClient {

    public static final String BETA_URL = "http://tw.vendor.example/beauty/app/api/art_camera/biz/beta/";
    public static final String PROD_URL = "http://open.vendor.example/art_camera/biz/prod/";

    private static Retrofit retrofit;

    private static Retrofit getRetrofit() {
        // The base URL is chosen once, from the debug flag at the first call; later changes to
        // that flag do not affect it.
        if (retrofit == null) {
            synchronized (RecommendClient.class) {
                if (retrofit == null) {
                    retrofit = RetrofitFactory.create(AppPrefs.getInstance().isDebugMode() ? BETA_URL : PROD_URL, null);
                }
            }
        }
        return retrofit;
    }

    public static RecommendApi getApi() {
        // Creates a new API proxy on each call, backed by the shared Retrofit instance.
        return getRetrofit().create(RecommendApi.class);
    }
}
