package com.elnenor.artcamera.utils.http;

import java.io.IOException;

import okhttp3.Call;

/** Callbacks of HttpClient; a ResultCallback gets the body parsed into its type. */
public class HttpCallbacks {
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure(Call call, IOException e);
    }
}
