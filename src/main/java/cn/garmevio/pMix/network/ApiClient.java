/*
 * Creates one shared Retrofit instance on first use, choosing the beta or production base URL from
 * the app's debug flag. It hands out SwitchApi implementations built from that instance.
 */
package cn.garmevio.pMix.network;

import retrofit2.Retrofit;

import com.elnenor.frame.net.RetrofitFactory;

import frame.prefs.AppPrefs;

public class ApiClient {
    public static final String PROD_BASE_URL = "http://prod.api.example/art_camera/biz/prod/";
    public static final String BETA_BASE_URL = "http://beta.api.example/beauty/app/api/art_camera/biz/beta/";
    private static Retrofit retrofit;

    public ApiClient() {
    }

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            //使用同步锁来解决多线程并发创建实例化的问题
            synchronized (ApiClient.class) {
                // The base URL is fixed when the instance is created, so later changes to the
                // debug flag do not affect it.
                if (retrofit == null) {
                    //步骤1:创建Retrofit对象
                    retrofit = RetrofitFactory
                            .create(AppPrefs.getInstance().isDebugMode() ? BETA_BASE_URL : PROD_BASE_URL, null);
                }
            }
        }
        return retrofit;
    }

    public static SwitchApi getSwitchApi() {
        // Retrofit builds a new proxy for each create call, so each call returns a new SwitchApi
        // object over the same client.
        return getRetrofit().create(SwitchApi.class);
    }
}
