package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IPayStateListener {


    void onPaying();

    /**
     * A failure carries the pay way (see IPayOptions) of the payment that failed.
     */
    void onFailed(int payWay);

    void onSuccessful();

    void onCancel();

    void onWXClientNotInstalled();

}
