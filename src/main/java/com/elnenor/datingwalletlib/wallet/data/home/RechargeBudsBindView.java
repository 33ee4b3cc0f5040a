/*
 * MultiType binder that inflates the wallet_recharge_buds row for a RechargeBuds item and forwards
 * any tap on the row to the listener given at construction. The item carries no data, so binding
 * only installs the click handler. With a null listener, taps do nothing.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenor.datingwalletlib.R;

import me.drakeet.multitype.ItemViewBinder;

public class RechargeBudsBindView extends ItemViewBinder<RechargeBuds, RechargeBudsBindView.ViewHolder> {
    private OnWalletRechargeBudsClickListener onWalletRechageBudsClickListener;

    public RechargeBudsBindView(OnWalletRechargeBudsClickListener onWalletRechageBudsClickListener) {
        this.onWalletRechageBudsClickListener = onWalletRechageBudsClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.wallet_recharge_buds, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RechargeBuds item) {
        // A new click listener is set on every bind, replacing the one left from the holder's
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onWalletRechageBudsClickListener != null) {
                    onWalletRechageBudsClickListener.walletRechargeBudsClick();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }
}
