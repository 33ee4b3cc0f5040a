/*
 * Callback pair that splits a withdrawal outcome into confirmed and cancelled paths.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IBudsEarningsWithdrawResultListener {

    void onWithdrawConfirmed();

    void onWithdrawCancel();
}
