/*
 * Callback that receives a BudsRechargingReqSecretSignPay, an int pay type and two
 * IPayStateListener instances, giving the implementer what it needs to start a third-party payment
 * and report its states.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingReqSecretSignPay;

public interface IWakeUpThirdPayListener {

    void wakeUpThirdPay(BudsRechargingReqSecretSignPay signPay,
                        int payType,
                        IPayStateListener iPayStateListener,
                        IPayStateListener iPayStateListenerAlreadyInstalledWx);
}
