/*
 * Binds WalletEnter items to the item_wallet_home_recycler row. The title string picks both the
 * icon and the displayed label, the count is shown as given, and a tap reports the item to the
 * listener. A static isClick flag, shared by every instance, gates all taps. It is checked at tap
 * time, so setIsClick also affects rows that are already bound. A title outside the four known
 * strings leaves a recycled row's previous icon and label in place.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;

import me.drakeet.multitype.ItemViewBinder;

public class WalletEnterBindView extends ItemViewBinder<WalletEnter, WalletEnterBindView.ViewHolder> {

    private OnWalletEnterItemClickListener onItemClickListener;
    /**
     * Static, so it is one switch for the whole process. It starts true.
     */
    private static boolean isClick = true;

    public WalletEnterBindView(OnWalletEnterItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static void setIsClick(boolean isClick) {
        WalletEnterBindView.isClick = isClick;
        Logger.i("isClick", "WalletEnterBindView: " + WalletEnterBindView.isClick);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_wallet_home_recycler, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WalletEnter item) {
        String title = item.getTitle();
        // Icon and label come from the same title, so both switch statements must list the same
        // four titles. A switch on a null String throws NullPointerException.
        setIcon(title, holder);
        setTitle(title, holder);
        // Shown exactly as stored, so any number formatting must happen before the WalletEnter is
        // built.
        holder.tvCount.setText(item.getCount());
        setClick(holder, item);
    }

    private void setClick(ViewHolder holder, WalletEnter walletEnter) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read when the tap happens, not when the row is bound.
                if (isClick) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(walletEnter);
                    }
                }
            }
        });
    }

    private void setTitle(String title, ViewHolder holder) {
        switch (title) {
            case "花蕾":
                holder.tvTitle.setText("花蕾");
                break;
            case "收益":
                // Two of the four titles get a unit suffix in parentheses; the other two are shown
                // as they are.
                holder.tvTitle.setText("收益(花瓣)");
                break;
            case "积分":
                holder.tvTitle.setText("积分");
                break;
            case "优惠券":
                holder.tvTitle.setText("优惠券(张)");
                break;
        }
    }

    private void setIcon(String title, ViewHolder holder) {
        switch (title) {
            case "花蕾":
                holder.ivTitle.setImageResource(R.drawable.wallet_ic_flower);
                break;
            case "收益":
                holder.ivTitle.setImageResource(R.drawable.wallet_ic_flower_leaf);
                break;
            case "积分":
                holder.ivTitle.setImageResource(R.drawable.wallet_ic_credits);
                break;
            case "优惠券":
                holder.ivTitle.setImageResource(R.drawable.wallet_ic_coupon);
                break;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvCount;
        private ImageView ivTitle;
        /**
         * Hides the inherited itemView field but holds the same view passed to super.
         */
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.tvTitle = ((TextView) itemView.findViewById(R.id.tv_title));
            this.tvCount = ((TextView) itemView.findViewById(R.id.tv_count));
            this.ivTitle = ((ImageView) itemView.findViewById(R.id.iv_title));
        }
    }

}
