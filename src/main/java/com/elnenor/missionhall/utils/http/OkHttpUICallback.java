package com.elnenor.missionhall.utils.http;

import java.io.IOException;

import okhttp3.Call;

/**
 * Callbacks of {@link OkHttpManager}, called on the main thread with the reply parsed (fastjson)
 * into the callback's type argument.
 */
public class OkHttpUICallback {

    public abstract static class ResultCallback<T> {
        public void onError(Call call, IOException e) {
        }

        public abstract void onSuccess(T response);
    }
}
