/*
 * Sends JSON and multipart POST requests through one shared OkHttp client, one call at a time, and
 * reports each result to a CallbackListener. postRequest and uploadPic build the request, add
 * language headers from LoginConstant.language, and enqueue it with the callback from answerTo.
 * That callback runs on an OkHttp worker thread: it reads the body and passes it to
 * handleResponse, or passes the error to handleFailure. Both of those post to mHandler, so
 * listener methods run on the looper thread that first called getInstance. handleResponse decides
 * by the request URL whether the listener gets the whole reply or only its "data" object.
 */
package com.elnenor.beautyaccount;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpRequest {
    private final Handler mHandler;
    private OkHttpClient mOkHttpClient;
    /**
     * Code passed to failure() for errors raised on the client side: a network failure, an
     * unreadable or empty body, JSON that can't be parsed, or empty request JSON.
     */
    public static final int errorCodeFail = -2;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_IMG = MediaType.parse("image/*");

    /**
     * Adds both header names with the same tag; any language value other than the three modes adds
     * no header. A null builder is returned unchanged.
     */
    private Request.Builder addHttpHeader(Request.Builder builder) {
        if (builder != null) {
            switch (LoginConstant.language) {
                case LoginConstant.LanguageMode.CN:
                    ///中文
                    builder.addHeader("Accept-Language", "zh-CN");
                    builder.addHeader("X-Accept-Language", "zh-CN");
                    break;
                case LoginConstant.LanguageMode.EN:
                    //英文
                    builder.addHeader("Accept-Language", "en-US");
                    builder.addHeader("X-Accept-Language", "en-US");
                    break;
                case LoginConstant.LanguageMode.ZH_TW:
                    //中文繁體
                    builder.addHeader("Accept-Language", "zh-TW");
                    builder.addHeader("X-Accept-Language", "zh-TW");
                    break;
            }
        }

        return builder;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM makes that
     * initialisation happen once even under concurrent calls; the constructor, and so the Handler,
     * are created at that moment.
     */
    private static class HttpRequestHolder {
        private static final HttpRequest INSTANCE = new HttpRequest();
    }

    public static HttpRequest getInstance() {
        return HttpRequest.HttpRequestHolder.INSTANCE;
    }
    private HttpRequest(){
        // The no-argument Handler binds to the looper of the calling thread, so the first
        // getInstance call must come from a thread that has a looper, such as the main thread.
        mHandler = new Handler();
        // The logging level is read once here; changing the debug or log flags after the singleton
        // exists doesn't change it.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(LoginConstant.isDebug || LoginConstant.isLogEnabled?HttpLoggingInterceptor.Level.BODY:HttpLoggingInterceptor.Level.NONE))
                .build();
    }

    private void handleFailure(CallbackListener listener, String msg, final String sourceTag){
        if(listener==null){
            return;
        }
        // Posting moves the failure off the OkHttp worker thread onto the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.failure(errorCodeFail, msg, sourceTag);
            }
        });
    }


    /**
     * Changes the given object in place: only a present, non-empty "mobile" value is replaced with
     * the result of AES.Decrypt.
     */
    private JSONObject handlePhone(JSONObject jsonObject){
        if(jsonObject!=null&&jsonObject.containsKey("mobile")&&!TextUtils.isEmpty(jsonObject.getString("mobile"))){
            jsonObject.put("mobile", AES.Decrypt(jsonObject.getString("mobile"), "REPLACE_WITH_KEY"));
        }
        return jsonObject;
    }

    /**
     * A null listener drops the reply without parsing it.
     */
    private void handleResponse(final String json, CallbackListener listener,final String sourceTag, final String url) {
        if(listener==null){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(json)){
                    try {
                        JSONObject jsonObject = JSON.parseObject(json);
                        // A reply without "code" gives null here, and the comparison with 200 then
                        // throws NullPointerException when unboxing; the catch below reports that
                        // as errorCodeFail.
                        Integer code = jsonObject.getInteger("code");
                        String message = "";
                        if (jsonObject.containsKey("msg")) {
                            message = jsonObject.getString("msg");
                        } else if (jsonObject.containsKey("error")) {
                            message = jsonObject.getString("error");
                        }
                        // Example: {"code":200,"data":{"id":1}} for an unlisted URL gives
                        // success({"id":1}); {"code":401,"msg":"x"} gives failure(401, "x").
                        if(code==200){
                            //成功
                            if (TextUtils.equals(url, LoginConstant.USER_LOGIN_ACTION)){
                                //登陆
                                listener.success(jsonObject, sourceTag);
                            }else if (TextUtils.equals(url, LoginConstant.CHECK_MOBILE_IS_EXISTS)){
                                //检测手机号是否注册
                                listener.success(jsonObject, sourceTag);
                            }else if (TextUtils.equals(url, LoginConstant.VERIFY_PASSWORD)){
                                listener.success(jsonObject, sourceTag);
                            }else if (TextUtils.equals(url, LoginConstant.CHANGE_BIND_PHONE)){
                                //改绑手机成功.
                                listener.success(jsonObject, sourceTag);
                            }else if (TextUtils.equals(url, LoginConstant.CHECK_DEFAULT_USER)){
                                listener.success(jsonObject, sourceTag);
                            }else{
                                JSONObject data = jsonObject.getJSONObject("data");
                                // When "data" is missing, the whole reply goes to success.
                                if (data == null){
                                    listener.success(jsonObject, sourceTag);
                                }else {
                                    // Only for these four endpoints is the "mobile" field inside
                                    // "data" decrypted before delivery.
                                    if (TextUtils.equals(url, LoginConstant.GET_USER_INFO_URL)
                                            || TextUtils.equals(url, LoginConstant.DO_POCO_LOGIN)
                                            || TextUtils.equals(url, LoginConstant.THIRD_LOGIN_CHINAMOBILE_GET_PHONE)
                                            || TextUtils.equals(url, LoginConstant.YIXUN_GET_PHONE)) {
                                        JSONObject finalJson = handlePhone(data);
                                        listener.success(finalJson, sourceTag);
                                    }else{
                                        listener.success(data, sourceTag);
                                    }
                                }
                            }
                        }else{
                            //失败
                            listener.failure(code, message, sourceTag);
                        }
                    }catch (Exception e){
                        listener.failure(errorCodeFail, "网络异常，请检查网络后重试", sourceTag);
                        e.printStackTrace();
                    }catch (Throwable throwable){
                        listener.failure(errorCodeFail, "网络异常，请检查网络后重试", sourceTag);
                        throwable.printStackTrace();
                    }
                }else{
                    listener.failure(errorCodeFail, "网络异常，请检查网络后重试", sourceTag);
                }
            }
        });
    }

    /**
     * The url must equal the LoginConstant constant exactly, because handleResponse matches it by
     * string to decide what to deliver. Empty or null JSON fails at once through the handler and
     * sends nothing.
     */
    public void postRequest(final String url, String json, final CallbackListener listener, final String sourceTag) {
        if(TextUtils.isEmpty(json)){
            handleFailure(listener,"参数错误，请检查后重试", sourceTag);
            return;
        }
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);

        // 2.创建Request
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body);
        builder = addHttpHeader(builder);
        Request request = builder.build();

        // 3.创建Call对象
        Call call=mOkHttpClient.newCall(request);
        // 4.将Call加入调度队列,执行请求
        call.enqueue(answerTo(listener, sourceTag, url));
    }


    /**
     * Passes a null url on to handleResponse, so upload replies always take the general branch:
     * "data" if present, otherwise the whole reply.
     */
    public void uploadPic(String url, MultipartBody multipartBody, final CallbackListener listener, final String sourceTag){
        Request.Builder builder = new Request.Builder()
                .url(url).post(multipartBody);
        builder = addHttpHeader(builder);
        Request request = builder.build();
        // 3.创建Call对象
        Call call=mOkHttpClient.newCall(request);
        // 4.将Call加入调度队列,执行请求
        call.enqueue(answerTo(listener, sourceTag, null));
    }

    /** Hands a reply, or a failure to get one, to the listener. */
    private Callback answerTo(final CallbackListener listener, final String sourceTag, final String url) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleFailure(listener, "网络异常，请检查网络后重试", sourceTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                try {
                    json = response.body().string();
                } catch (IOException e) {
                    handleFailure(listener, "网络异常，请检查网络后重试", sourceTag);
                    return;
                }
                handleResponse(json, listener, sourceTag, url);
            }
        };
    }
}
