/*
 * Binds the balance row. It shows the amount and sends taps on rl_wallet_main to the listener's
 * onRemainClick; the shown code passes WalletHomeAssist as that listener.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.WalletBg;

import me.drakeet.multitype.ItemViewBinder;

public class WalletRemainBindView extends ItemViewBinder<WalletRemain, WalletRemainBindView.ViewHolder>
{

    private OnWalletRemainItemClickListener onWalletRemainItemClickListener;

    public WalletRemainBindView(OnWalletRemainItemClickListener onWalletRemainItemClickListener)
    {
        this.onWalletRemainItemClickListener = onWalletRemainItemClickListener;
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup)
    {

        return new ViewHolder(layoutInflater.inflate(R.layout.item_wallet_home_recycler_remain, viewGroup, false));

    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WalletRemain remain)
    {
        // Reads the public field directly rather than through the getter.
        holder.mTv_Remain_Money.setText(remain.remainMoney);
        // The tap target is rl_wallet_main, not rl_remain. A null listener makes taps do nothing.
        holder.mRl_Wallet_Remain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onWalletRemainItemClickListener != null)
                {
                    onWalletRemainItemClickListener.onRemainClick();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTv_Remain_Money;
        private RelativeLayout mRl_Wallet_Remain;
        private RelativeLayout mRlRemain;

        public ViewHolder(View view)
        {
            super(view);
            mRlRemain = view.findViewById(R.id.rl_remain);
            mRl_Wallet_Remain = view.findViewById(R.id.rl_wallet_main);
            mTv_Remain_Money = view.findViewById(R.id.tv_remainMoney);
            // rl_remain is handed to WalletBg.setWalletRemain once, when the holder is created,
            // not on each bind. The call is skipped when the layout has no such view.
            if(mRlRemain != null)
            {
                WalletBg.setWalletRemain(mRlRemain);
            }
        }
    }
}
