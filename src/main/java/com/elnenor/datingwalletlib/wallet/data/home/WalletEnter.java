/*
 * Mutable row model for the wallet home grid. WalletEnterBindView matches the title to choose the
 * icon and label, shows the count as text unchanged, and the isShow flag rides along with the
 * item.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.support.annotation.NonNull;

public class WalletEnter {
    @NonNull
    private String title;
    @NonNull
    private String count;
    private boolean isShow;

    public WalletEnter(@NonNull String title, @NonNull String count, boolean isShow) {
        this.title = title;
        this.count = count;
        this.isShow = isShow;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    @NonNull
    public String getCount() {
        return count;
    }

    public void setCount(@NonNull String count) {
        this.count = count;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

}
