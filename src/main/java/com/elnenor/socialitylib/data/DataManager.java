package com.elnenor.socialitylib.data;

import android.content.Context;

import com.elnenor.socialitylib.d.ParamUtil;
import com.elnenor.socialitylib.util.ViewUtils;

import org.json.JSONObject;

import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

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

    /** What loadData hands back: the list (or object) of the kind, or null when it failed. */
    public interface DataCallback<T> {
        void onData(T data);
    }

    /** Loads a data kind and converts it to the given type. */
    public <T> void loadData(String kind, JSONObject params, final Type type, final DataCallback<T> callback) {
        io(apiService.loadData(kind, body(params))).subscribe(new ApiObserver<JsonElement>() {
            @Override
            protected void onSuccess(BaseModel<JsonElement> model) {
                T data = new Gson().fromJson(model.getData(), type);
                callback.onData(data);
            }

            @Override
            protected void onFailure(JsonElement data, int code, String msg) {
                callback.onData(null);
            }
        });
    }
}
