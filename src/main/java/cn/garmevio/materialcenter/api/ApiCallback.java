/*
 * Turns each raw string response from the service into one listener callback. onResponse unwraps
 * the outer envelope through RespInfoWrapper and treats its code 205 (HTTP_RESET) as an expired
 * login. Otherwise it reads ret_code from the inner data: zero leads to convert and onSuccess, any
 * other value to onException with the server message, and each parse problem it catches to
 * onException(-1, "Parse data error!"). Transport errors go to onFailure. One Gson, built in the
 * constructor and kept per instance, lets boolean fields accept numbers and strings.
 */
package cn.garmevio.materialcenter.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.garmevio.materialcenter.api.entity.BaseRespInfo;
import cn.garmevio.materialcenter.api.entity.RespInfoWrapper;
import cn.garmevio.materialcenter.api.listener.ReqListenerHost;
import cn.garmevio.materialcenter.api.utils.BooleanTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallback<T extends BaseRespInfo> implements Callback<String> {

    private final ReqListenerHost reqCallbackHost;
    /**
     * Target type of the success payload, passed to convert once ret_code is zero.
     */
    private final Class<T> convertClazz;

    private Gson mGson;

    public ApiCallback(ReqListenerHost reqCallbackHost, Class<T> convertClazz) {
        this.reqCallbackHost = reqCallbackHost;
        this.convertClazz = convertClazz;
        generateGson();
    }

    /**
     * Registers the same adapter for the boxed and the primitive boolean, so fields of either type
     * accept true, 1 or "true".
     */
    private void generateGson() {
        BooleanTypeAdapter booleanTypeAdapter = new BooleanTypeAdapter();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, booleanTypeAdapter)
                .registerTypeAdapter(boolean.class, booleanTypeAdapter)
                .create();

        mGson = gson;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // A null or empty body, or one that is not a JSON object, yields null and reaches the
        // parse error branch at the end.
        RespInfoWrapper wrapper = RespInfoWrapper.convert(response.body());
        if (wrapper != null) {
            if (HttpURLConnection.HTTP_RESET == wrapper.getCode()) {
                //登录已经过期
                reqCallbackHost.onExpire();
            } else {
                String dataJsonStr = wrapper.getData();
                BaseRespInfo baseRespInfo;
                try {
                    // This first pass only needs ret_code, ret_msg and ret_notice; the typed parse
                    // waits until ret_code is known to be zero. A null data string makes fromJson
                    // return null, which ends in the parse error branch.
                    baseRespInfo = mGson.fromJson(dataJsonStr, BaseRespInfo.class);
                } catch (JsonSyntaxException e) {
                    // Retries without the two message fields, so that a ret_msg or ret_notice
                    // whose JSON shape does not fit its declared field no longer stops ret_code
                    // from being read.
                    try {
                        JSONObject jsonObject = new JSONObject(dataJsonStr);
                        if (jsonObject.has("ret_msg")) {
                            jsonObject.remove("ret_msg");
                        }
                        if (jsonObject.has("ret_notice")) {
                            jsonObject.remove("ret_notice");
                        }

                        baseRespInfo = mGson.fromJson(jsonObject.toString(), BaseRespInfo.class);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        baseRespInfo = null;
                    }
                }

                if (baseRespInfo != null) {
                    final int server_code = baseRespInfo.getRetCode();

                    if (server_code == 0) {
                        try {
                            // Parses the same data string a second time, now into the caller's
                            // type.
                            T t = convert(dataJsonStr, convertClazz);
                            if (t != null) {
                                reqCallbackHost.onSuccess(t);
                            } else {
                                reqCallbackHost.onException(-1, "Parse data error!");
                            }
                        } catch (JSONException e1) {
                            reqCallbackHost.onException(-1, "Parse data error!");
                        }

                    } else {
                        reqCallbackHost.onException(server_code, baseRespInfo.getRetMsg());
                    }
                } else {
                    reqCallbackHost.onException(-1, "Parse data error!");
                }
            }
        } else {
            reqCallbackHost.onException(-1, "Parse data error!");
        }

    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        throwable.getMessage();
        if (reqCallbackHost != null) {
            reqCallbackHost.onFailure(call, throwable);
        }
    }

    /**
     * Two layouts are accepted. For
     * {"ret_code":0,"ret_msg":"ok","ret_notice":"","ret_data":{...}}, the ret_data object is
     * parsed into clazz and the three outer fields are copied onto it. If ret_data is missing or
     * not an object, or any of the three fields is missing, the whole string is parsed into clazz
     * instead. Only a jsonStr that is not a JSON object makes this throw. The cast to E is
     * unchecked, so clazz must match the type the caller expects.
     */
    public <E extends BaseRespInfo> E convert(String jsonStr, Class<? extends BaseRespInfo> clazz) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);

        BaseRespInfo rt;
        try {
            //结构正确
            JSONObject dataObject = jsonObject.getJSONObject("ret_data");
            String data = dataObject.toString();
            rt = mGson.fromJson(data, clazz);
            rt.setRetCode(jsonObject.getInt("ret_code"));
            rt.setRetMsg(jsonObject.getString("ret_msg"));
            rt.setRetNotice(jsonObject.getString("ret_notice"));
        } catch (JSONException e) {
            //结构非法
            rt = mGson.fromJson(jsonStr, clazz);
        }
        return (E) rt;
    }

}
