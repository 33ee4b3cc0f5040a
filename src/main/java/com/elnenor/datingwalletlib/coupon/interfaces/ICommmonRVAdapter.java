/*
 * Declares only the constant IDS, whose value is "ids", and no methods.
 */
package com.elnenor.datingwalletlib.coupon.interfaces;

public interface ICommmonRVAdapter {
    String IDS = "ids"; //删除的id总和

    }
