/*
 * Click callback with no arguments, so it carries only the event.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

public interface OnWalletRemainItemClickListener {
    void onRemainClick();
}
