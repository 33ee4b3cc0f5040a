/*
 * Draws one carousel page. createView inflates the page layout and stores its image and title
 * views, and updateUi then fills them for an entry. updateUi writes to those stored views, so
 * createView must run first on the same holder. Each loaded bitmap is shown and then copied into
 * TransitionCacheHelper under the entry's thumbnail URL.
 */
package cn.garmevio.materialcenter.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.materialcenter.R;
import cn.garmevio.materialcenter.entity.MaterialInfo;
import cn.garmevio.materialcenter.toolbox.glide.TransitionCacheHelper;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.markchan.marilyn.Holder;

public class MarilynViewHolder implements Holder<MaterialInfo> {

    private TextView mTextView;
    private ImageView mImageView;
    private final RequestManager mGlide;

    public MarilynViewHolder(RequestManager glide) {
        mGlide = glide;
    }

    @Override
    public View createView(Context context) {
        // Inflated with a null parent, so the root gets no LayoutParams from the XML; whoever adds
        // it sets its size.
        View view = LayoutInflater.from(context).inflate(R.layout.item_marilyn, null);
        mImageView = (ImageView) view.findViewById(R.id.marilyn_item_iv);
        mTextView = (TextView) view.findViewById(R.id.marilyn_item_tv);
        return view;
    }

    @Override
    public void updateUi(final Context context, int position, final MaterialInfo data) {
        mTextView.setText(data.getTitle());
        mGlide.load(data.getThumbUrl()).asBitmap().placeholder(R.drawable.mc_img_placeholder)
                .into(new BitmapImageViewTarget(mImageView) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        // Caching happens only after the super call shows the bitmap, keyed by the
                        // same URL that was loaded.
                        super.onResourceReady(resource, transition);
                        TransitionCacheHelper.cacheTransitionSrcBitmap(context, resource,
                                data.getThumbUrl());
                    }
                });
    }

}
