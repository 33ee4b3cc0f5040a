package com.elnenor.beautypaylibrary.callback;

/** Hands the result of a pay that returns through an activity (WeChat, bank web pay) to the waiting pay. */
public class PayCallbackManager {
    private static final PayCallbackManager INSTANCE = new PayCallbackManager();

    public PayListener netPayListener;
    public PayListener wxListener;

    public static PayCallbackManager getInstance() {
        return INSTANCE;
    }

    /** Sets (or clears, with null) the listener of both pay routes. */
    public void setListener(PayListener listener) {
        netPayListener = listener;
        wxListener = listener;
    }

    public interface PayListener {
        void onSuccess();

        void onFail();

        void onCancel();
    }
}
