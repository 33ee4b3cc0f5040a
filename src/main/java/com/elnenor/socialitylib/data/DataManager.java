package com.elnenor.socialitylib.data;

import android.content.Context;

import com.elnenor.socialitylib.d.ParamUtil;
import com.elnenor.socialitylib.util.ViewUtils;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/** What presenters use to reach the server: the API and the request bodies. */
public class DataManager {
    private Context context;
    private final ApiService apiService;

    public DataManager(Context context, ApiService apiService) {
        this.context = context;
        this.apiService = apiService;
    }

    public ApiService getApiService() { return apiService; }

    void setContext(Context context) { this.context = context; }

    /** The JSON body of a request, with the common fields added. */
    public RequestBody body(JSONObject json) { return ParamUtil.createRequestBody(ViewUtils.appendCommonParams(json, context)); }

    /** Runs the call on the IO thread and answers on the main thread. */
    public static <T> Observable<T> io(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
