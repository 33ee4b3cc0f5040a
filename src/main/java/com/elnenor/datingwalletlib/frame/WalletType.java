/*
 * Lists the six variants that WalletConfig and WalletBg branch on.
 */
package com.elnenor.datingwalletlib.frame;

public enum WalletType {

    TWENTY_ONE,
    CAMHOMME,
    JANE,
    BEAUTY,
    ARTCAMERA,
    INTERPHOTO
}
