/*
 * Builds one shared Retrofit instance on first use and hands out ApiService proxies created from
 * it. The base URL is the beta or production host, chosen by the debug-mode preference.
 */
package cn.garmevio.pMix.api2;

import com.elnenor.frame.net.RetrofitFactory;

import frame.prefs.AppPrefs;

import retrofit2.Retrofit;

public class ApiClient {

    public static final String PROD_URL = "https://open.service.example/art_camera/biz/prod/";
    public static final String BETA_URL = "https://tw.service.example/beauty/app/api/art_camera/biz/beta/";

    private static Retrofit retrofit;


    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                if (retrofit == null) {
                    // This is read only once, so toggling debug mode after the first call does not
                    // move requests to the other host.
                    boolean isDebug = AppPrefs.getInstance().isDebugMode();
                    String baseUrl = isDebug ? BETA_URL : PROD_URL;
                    // 使用公共的retrofit
                    retrofit = RetrofitFactory.create(baseUrl, null);
                }
            }
        }
        return retrofit;
    }

    public static ApiService getService() {
        return getRetrofit().create(ApiService.class);
    }


}
