/*
 * Pager adapter that shows one full-size ImageView for each drawable resource id in the array.
 * Each image is loaded with Glide and removed from the container when the pager discards its page.
 */
package cn.garmevio.pMix.welcome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

public class AppGuildAdapter extends PagerAdapter {
    private int[] images;
    private LayoutInflater inflater;
    private Context context;

    public AppGuildAdapter(int[] images, Context context) {
        this.images = images;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = null;
        // A position outside the array creates no view and returns null, so isViewFromObject never
        // matches it.
        if (position >= 0 && position < images.length) {
            image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(images[position]).into(image);
            container.addView(image);
        }
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof ImageView) {
            ImageView image = (ImageView) object;
            // Clears the image before detaching, so the discarded page no longer holds its bitmap.
            image.setImageBitmap(null);
            container.removeView((ImageView) object);
        }
    }
}
