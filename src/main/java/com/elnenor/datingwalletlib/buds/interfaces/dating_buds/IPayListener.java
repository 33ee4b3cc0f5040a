/*
 * Single no-argument callback that tells the implementer to begin paying.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IPayListener {

    void startPaying();

}
