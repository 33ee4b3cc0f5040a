/*
 * Single callback receiving the selected pay way as an int.
 */
package com.elnenor.datingwalletlib.buds.interfaces.dating_buds;

public interface IPayOptionsListener {

    void onPayWaySelected(int payWay);
}
