/*
 * Callback with no arguments, fired by RechargeBudsBindView on a row tap.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

public interface OnWalletRechargeBudsClickListener {
    void walletRechargeBudsClick();
}
