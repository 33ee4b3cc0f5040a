/*
 * Callback pair taking a BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean item, with
 * one method to add it and one to delete it, so implementers can track chosen recharge entries.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingList;

public interface IFlowerBudsRechargingOrderListener {

    void addRechargingBudsId(BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean item);

    void deleteRechargingBudsId(BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean item);
}
