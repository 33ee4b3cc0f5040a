/*
 * Single callback passing a boolean that tells whether the balance is enough to pay.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IFlowerBudsRechargingBalanceConsumeListener {

    void isBalanceConsume(boolean isBalancePayEnough);
}
