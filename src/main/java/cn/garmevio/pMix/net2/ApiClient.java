/*
 * Builds one shared Retrofit client on first use and hands out MaterialApi proxies from it. The
 * base URL is picked once from AppPrefs' debug-mode flag: beta when it is on, production
 * otherwise. Changing that flag later does not affect a client that is already built.
 */
package cn.garmevio.pMix.net2;

import com.elnenor.frame.net.RetrofitFactory;

import frame.prefs.AppPrefs;

import retrofit2.Retrofit;

public class ApiClient {

    public static final String PROD_URL = "http://open.backend.example/art_camera/biz/prod/";//生产环境主地址
    public static final String BETA_URL = "http://tw.backend.example/beauty/app/api/art_camera/biz/beta/";//预生产环境主地址

    private static volatile Retrofit retrofit;

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                if (retrofit == null) {
                    String post_url = "";

                    if (AppPrefs.getInstance().isDebugMode()){
                        post_url = BETA_URL;//预发布环境
                    }else {
                        post_url = PROD_URL;//正式环境
                    }

                    retrofit = RetrofitFactory.create(post_url, null);//初始化地址方式，这里使用主地址
                }
            }
        }
        return retrofit;
    }

    public static MaterialApi getApi() {
        // Each call creates a new MaterialApi proxy on top of the same cached client.
        return getRetrofit().create(MaterialApi.class);
    }
}
