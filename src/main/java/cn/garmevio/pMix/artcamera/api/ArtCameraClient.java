/*
 * Supplies ArtCameraService instances backed by one shared Retrofit. The base URL is the beta
 * address when AppPrefs reports debug mode and the prod address otherwise, and it is decided when
 * the Retrofit is first built.
 */
package cn.garmevio.pMix.artcamera.api;

import com.elnenor.frame.net.RetrofitFactory;

import frame.prefs.AppPrefs;
import retrofit2.Retrofit;

public class ArtCameraClient {

    // 正式环境 Base URL
    public static final String prodBaseUrl = "http://open.ad-platform.example/art_camera/biz/prod/";
    // 测试环境 Base URL
    public static final String betaBaseUrl = "http://tw.ad-platform.example/beauty/app/api/art_camera/biz/beta/";

    private static Retrofit retrofit;

    /**
     * The environment is fixed at first creation, so toggling debug mode later does not change the
     * base URL while the process lives.
     */
    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ArtCameraClient.class) {
                if (retrofit == null) {
                    String baseUrl;
                    if (AppPrefs.getInstance().isDebugMode()) {
                        baseUrl = betaBaseUrl;
                    } else {
                        baseUrl = prodBaseUrl;
                    }
                    retrofit = RetrofitFactory.create(baseUrl, null);
                }
            }
        }
        return retrofit;
    }

    public static ArtCameraService getService() {
        // Each call asks the shared Retrofit for a new service proxy, while the base URL and
        // factory setup are reused.
        return getRetrofit().create(ArtCameraService.class);
    }

}
