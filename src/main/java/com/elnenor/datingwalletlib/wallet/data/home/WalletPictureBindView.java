/*
 * Binds recommendation pictures. onCreateViewHolder inflates the row and remembers its parent.
 * onBindViewHolder loads the image with Glide, sizes the spacer by the item's count, and routes
 * image taps to the listener, gated by a static flag.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.bumptech.glide.Glide;

import me.drakeet.multitype.ItemViewBinder;

public class WalletPictureBindView extends ItemViewBinder<WalletPicture, WalletPictureBindView.ViewHolder>
{
    private OnWalletPictureItemClickListener onWalletPictureItemClickListener;
    private ViewGroup parent;
    /**
     * Static, so one setIsClick call turns taps on or off for every instance of this binder at
     * once; it starts as true.
     */
    private static boolean isClick = true;

    public WalletPictureBindView(OnWalletPictureItemClickListener onWalletPictureItemClickListener)
    {
        this.onWalletPictureItemClickListener = onWalletPictureItemClickListener;
    }

    public static void setIsClick(boolean isClick)
    {
        WalletPictureBindView.isClick = isClick;
        Logger.i("isClick","WalletPictureBindView: "+WalletPictureBindView.isClick);
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup)
    {
        // Kept as the context for Glide in onBindViewHolder, which RecyclerView calls only for
        // holders it has already created.
        parent = viewGroup;
        return new ViewHolder(layoutInflater.inflate(R.layout.item_wallet_home_recycler_picture, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull WalletPicture item)
    {
        Glide.with(parent.getContext()).load(item.getPictureUrl()).into(holder.mIv_Picture);
        // Count 1 marks the last picture and gets a 40-pixel spacer; the others get 20.
        // LayoutParams sizes are in pixels, and this params type needs view_picture to sit in a
        // LinearLayout.
        if (item.getCount() == 1)
        {
            holder.view_Picture.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
        } else
        {
            holder.view_Picture.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
        }
        // A new listener is set on each bind and captures the current item, so a recycled holder
        // reports the picture it now shows. isClick is read when the tap happens, not when the row
        // is bound.
        holder.mIv_Picture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isClick)
                {
                    if (onWalletPictureItemClickListener != null)
                    {
                        onWalletPictureItemClickListener.onPicClick(item);
                    }
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView mIv_Picture;
        private View view_Picture;

        public ViewHolder(View view)
        {
            super(view);
            mIv_Picture = view.findViewById(R.id.iv_picture);
            view_Picture = view.findViewById(R.id.view_picture);
        }
    }
}
