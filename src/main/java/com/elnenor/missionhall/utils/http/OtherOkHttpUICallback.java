package com.elnenor.missionhall.utils.http;

import java.io.IOException;

import okhttp3.Call;

/**
 * Like {@link OkHttpUICallback}, but also hands on the raw reply text.
 */
public class OtherOkHttpUICallback {

    public abstract static class ResultCallback<T> {
        public void onError(Call call, IOException e) {
        }

        public abstract void onSuccess(T response, String json);
    }
}
