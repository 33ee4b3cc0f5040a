/*
 * Callback that receives the WalletPicture item whose picture was tapped.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

public interface OnWalletPictureItemClickListener {
    void onPicClick(WalletPicture item);
}
