package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IPayStateListener {


    void onPaying();

    /**
     * A failure carries a message resource id, not text.
     */
    void onFailed(int msgRes);

    void onSuccessful();

    void onCancel();

    void onWXClientNotInstalled();

}
