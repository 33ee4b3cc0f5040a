/*
 * Shows tip images from a list of URLs as pager pages, each inflated from item_tips_activity and
 * loaded with Glide; a tap reports the page index to an optional listener.
 */
package com.elnenor.artcamera.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnenor.artcamera.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class TipsAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private Context context;
    /**
     * Overwritten by every instantiateItem, so it refers only to the most recently created page's
     * image.
     */
    private ImageView tipImageView;

    public interface OnTipClickListener {
        void onTipClick(int position);
    }

    private OnTipClickListener listener;

    public TipsAdapter(Context context, List<String> imageUrls, OnTipClickListener listener) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list means zero pages, so the pager never calls instantiateItem for it.
        if (imageUrls != null) {
            return imageUrls.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // No parent is given to inflate; the view is attached to the container explicitly below.
        View itemView = ViewGroup.inflate(context, R.layout.item_tips_activity, null);
        tipImageView = itemView.findViewById(R.id.iv_item_tip);
        Glide.with(context).load(imageUrls.get(position)).into(tipImageView);
        tipImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is captured per page, so each image reports its own index whichever
                    // page was created last.
                    listener.onTipClick(position);
                }
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
