/*
 * Holds the process-wide wallet theme in static fields. setWalletType records the variant and
 * channel, copies the variant into three other classes' static fields, and derives a hex color
 * string and an ARGB int for it. WalletBg reads walletType on every call, so setWalletType must
 * run first.
 */
package com.elnenor.datingwalletlib.frame;

import com.elnenor.datingwalletlib.accountbill.activity.BillDetailActivity;
import com.elnenor.datingwalletlib.buds.customview.FlowerCheckbox;
import com.elnenor.datingwalletlib.wallet.data.home.WalletHomeAssist;

public class WalletConfig {

    public static WalletType walletType;

    public static String appNameChannel;
    public static String walletBgColor;
    public static int walletColor;


    /**
     * Colors are set only when a branch matches, so a null type leaves walletBgColor and
     * walletColor at their previous values; JANE alone pairs "#ffffff" with a different int,
     * 0xfff5808e.
     */
    public static void setWalletType(WalletType walletType, String appNameChannel) {
        WalletConfig.walletType = walletType;
        WalletConfig.appNameChannel = appNameChannel;
        FlowerCheckbox.walletType = walletType;
        WalletHomeAssist.walletType = walletType;
        BillDetailActivity.walletType = walletType;
        if(walletType == WalletType.CAMHOMME||walletType == WalletType.ARTCAMERA){
            walletBgColor = "#7c9bff";
            walletColor = 0xff7c9bff;
        }else if(walletType == WalletType.TWENTY_ONE||walletType == WalletType.INTERPHOTO){
            walletBgColor = "#b8a5f2";
            walletColor = 0xffb8a5f2;
        }else if(walletType == WalletType.JANE){
            walletBgColor = "#ffffff";
            walletColor = 0xfff5808e;
        }else if(walletType == WalletType.BEAUTY){
            walletBgColor = "#e75988";
            walletColor = 0xffe75988;
        }
    }

}
