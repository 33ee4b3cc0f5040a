/*
 * Single no-argument callback, onBadNetwork, for reporting a bad network state.
 */
package com.elnenor.datingwalletlib.buds.interfaces;

public interface IBadNetworkStateListener {

    void onBadNetwork();

}
