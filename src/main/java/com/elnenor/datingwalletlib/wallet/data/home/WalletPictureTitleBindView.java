/*
 * Binds the header row for recommendation pictures. It inflates the title layout and copies the
 * item's text into tv_title, with no click handling.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

import me.drakeet.multitype.ItemViewBinder;

public class WalletPictureTitleBindView extends ItemViewBinder<WalletPictureTitle, WalletPictureTitleBindView.ViewHolder>{
    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_wallet_home_recycler_title, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull WalletPictureTitle walletPictureTitle) {
        // Set on every bind, because a reused holder may arrive still showing text from an earlier
        // bind.
        viewHolder.title.setText(walletPictureTitle.getPictureTitle());
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Looked up once when the holder is created, so binds don't repeat the view search.
         */
        @NonNull private final TextView title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
