/*
 * Pages through a fixed array of drawable resource ids, one center-cropped ImageView per page
 * loaded with Glide.
 */
package com.elnenor.artcamera.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AppGuildAdapter extends PagerAdapter {
    /**
     * Resource ids in page order; the number of pages equals its length.
     */
    private int[] imageIds;
    private Context context;

    private LayoutInflater inflater;

    public AppGuildAdapter(int[] ids, Context context) {
        this.imageIds = ids;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = null;
        // An out-of-range position adds nothing and returns null, which isViewFromObject then
        // matches against no view.
        if (position >= 0 && position < imageIds.length) {
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Boxing the id to Integer makes Glide load it as a resource id.
            Glide.with(context).load(Integer.valueOf(imageIds[position])).into(imageView);
            container.addView(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the view's reference to its image before the view is removed from the pager.
        if (object != null && object instanceof ImageView) {
            ((ImageView) object).setImageBitmap(null);
            container.removeView((ImageView) object);
        }
    }

}
