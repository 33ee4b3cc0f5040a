/*
 * On first use, builds the Retrofit client for the social server with Gson and RxJava 2 adapters,
 * and wraps its ApiService in one shared DataManager.
 */
package com.elnenor.socialitylib.data;

import android.content.Context;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** One DataManager for the library, on the social server. */
public class DataManagerProvider {
    public static final String BASE_URL = "https://sociality.elnenor.com/";
    private static DataManagerProvider instance;
    private final DataManager dataManager;

    private DataManagerProvider(Context context) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(BASE_URL).client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        dataManager = new DataManager(context.getApplicationContext(), retrofit.create(ApiService.class));
    }

    /**
     * Synchronized so that two first calls cannot build two instances.
     */
    public static synchronized DataManagerProvider getInstance(Context context) {
        // Later callers only swap the DataManager's context. The application context is kept so
        // the shared instance does not keep an activity alive.
        if (instance == null) instance = new DataManagerProvider(context);
        else instance.dataManager.setContext(context.getApplicationContext());
        return instance;
    }

    public DataManager getDataManager() { return dataManager; }

    public ApiService getApiService() { return dataManager.getApiService(); }
}
