/*
 * Callback that receives the WalletEnter item whose row was tapped.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

public interface OnWalletEnterItemClickListener {
    void onItemClick(WalletEnter item);
}
