/*
 * Feeds a strip of video thumbnails to a RecyclerView. The first position is a blank 78dp head and
 * the last is a matching blank foot. Every position between them is an image, and its thumbnail is
 * requested from a ThumbnailLoader keyed by a millisecond time. Only the size of the clips list is
 * read, to set the item count and to locate the foot. The constructor configures the loader with
 * the item size, video path and interval, and release() tears the loader down and empties the
 * list.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<FrameItem> clips;
    int itemWidth;
    int itemHeight;
    int startTime;
    String videoPath;
    // 缩略图加载器
    ThumbnailLoader thumbnailLoader;

    /**
     * View type codes returned by getItemViewType and dispatched on in onCreateViewHolder; any
     * other value would leave onCreateViewHolder returning null.
     */
    final int typeHead = 0;
    final int typeItem = 1;
    final int typeFoot = 2;

    public ImageAdapter(Context context, ArrayList<FrameItem> clips, int startTime, int itemWidth, int itemHeight,String videoPath,int interval) {
        this.context = context;
        this.clips = clips;
        this.startTime = startTime;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.videoPath = videoPath;
        thumbnailLoader = ThumbnailLoader.getInstance(context);
        // 初始化加载器
        thumbnailLoader.init(itemWidth, itemHeight,videoPath,interval);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder =null;
        if (viewType == typeHead) {
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils.toPx(78), itemHeight));
            holder= new HeadViewHolder(view);
        }else if (viewType==typeItem) {
            // Inflated without a parent, so the layout params of the XML root are not kept; the
            // explicit width and height set next give each thumbnail its size.
            View view = LayoutInflater.from(context).inflate(R.layout.video_clip_thumb_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
            holder= new ItemViewHolder(view);
        }else if (viewType==typeFoot){
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils.toPx(78), itemHeight));
            holder=new FootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType()==typeItem){
            // Position 1 is the first thumbnail, so times start at 0 and step by 1000: position 4
            // maps to 3000. The same string is set as the image's tag and passed to the loader as
            // its key.
            long time=(position-1)*1000;
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.image.setTag(String.valueOf(time));
            thumbnailLoader.loadThumbnail(String.valueOf(time), ((ItemViewHolder) holder).image);
            Log.i("lock","position:"+position);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is tested first, so a one-element list yields only a head, and a two-element
        // list yields a head and a foot but no thumbnails.
        if(position==0){
            return typeHead;
        }else if(position==clips.size()-1){
            return typeFoot;
        }else{
            return typeItem;
        }
    }

    @Override
    public int getItemCount() {
        return clips.size();
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        View view;

        public HeadViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ItemViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        View view;

        public FootViewHolder(View itemView) {
            super(itemView);
            view = itemView;
        }
    }

    /**
     * Releases the loader and clears the very list passed to the constructor, since the adapter
     * stored that reference rather than a copy, so the caller's list is emptied too. Afterwards
     * the clips field is null.
     */
    public void release() {
        thumbnailLoader.release();
        context = null;
        if (clips != null) {
            clips.clear();
            clips = null;
        }
    }
}
