/*
 * Builds one shared Retrofit client on first use and hands out ArtCameraApi proxies from it. The
 * base URL is picked once, from the debug-mode preference read at that first call, so later
 * changes to that preference do not switch the cached client.
 */
package cn.garmevio.pMix.api;

import retrofit2.Retrofit;

import com.elnenor.frame.net.RetrofitFactory;

import frame.prefs.AppPrefs;

/**
 * 请求API工厂类
 */
public class ApiFactory {
    public static final String PROD_URL = "https://prod.service.example/art_camera/biz/prod/";
    public static final String BETA_URL = "https://beta.service.example/beauty/app/api/art_camera/biz/beta/";

    /**
     * Double-checked lazy holder; it is assigned only while the class lock is held.
     */
    private static Retrofit retrofit;

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ApiFactory.class) {
                if (retrofit == null) {
                    String baseUrl = AppPrefs.getInstance().isDebugMode() ? BETA_URL : PROD_URL;
                    retrofit = RetrofitFactory.create(baseUrl, null);
                }
            }
        }
        return retrofit;
    }

    public static ArtCameraApi getApi() {
        // Each call makes a new proxy, but every proxy reuses the one cached client.
        return getRetrofit().create(ArtCameraApi.class);
    }
}
