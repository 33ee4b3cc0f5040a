/*
 * Single no-argument callback fired when a buds withdrawal has succeeded.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IBudsWithDrawSuccessListener {

    void onBudsWithDrawSuccess();

}
