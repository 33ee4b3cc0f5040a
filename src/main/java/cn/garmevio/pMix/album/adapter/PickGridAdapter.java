/*
 * Shows image files as a grid of thumbnails inside AlbumActivity and hands a tapped path to
 * AlbumLauncher. setPaths supplies the list. Each position's view type equals its index, so
 * onCreateViewHolder sets the margins once per position from its remainder by 3.
 */
package cn.garmevio.pMix.album.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.album.output.AlbumActivity;
import cn.garmevio.pMix.album.output.AlbumLauncher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import frame.view.alpha.AlphaImageView;

import java.util.List;

public class PickGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> paths;
    private AlbumActivity activity;
    /**
     * Gap in pixels between thumbnails, taken from R.dimen.xx_3; imageSize is the decode size used
     * for both width and height.
     */
    private int spacing;
    private int imageSize;

    public PickGridAdapter(AlbumActivity activity) {
        this.activity = activity;
        spacing = (int) activity.getResources().getDimension(R.dimen.xx_3);
        imageSize = (int) activity.getResources().getDimension(R.dimen.xx_358);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remainders 0 and 1 get right and bottom spacing, while 2 gets only bottom spacing. For
        // example, position 7 gives 1, and position 8 gives 2 with no right margin.
        int remainder = viewType % 3;
        View root = LayoutInflater.from(activity).inflate(R.layout.album_item_grid_photo, parent, false);
        GridPhotoViewHolder viewHolder = new GridPhotoViewHolder(root);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        switch (remainder) {
            case 0:
                params.rightMargin = spacing;
                params.bottomMargin = spacing;
                break;
            case 1:
                params.rightMargin = spacing;
                params.bottomMargin = spacing;
                break;
            case 2:
                params.bottomMargin = spacing;
                break;
        }
        viewHolder.imageView.setLayoutParams(params);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GridPhotoViewHolder) {
            // paths is non-null here because getItemCount returns 0 until setPaths supplies a
            // list.
            String filePath = paths.get(position);
            GridPhotoViewHolder gridPhotoViewHolder = (GridPhotoViewHolder) holder;
            gridPhotoViewHolder.bind(filePath);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every item its own view type, so a holder is reused only
        // for the same position and keeps the margins set for it.
        return position;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof GridPhotoViewHolder) {
            GridPhotoViewHolder gridPhotoViewHolder = (GridPhotoViewHolder) holder;
            // Cancels any pending Glide load so a recycled view does not receive an old image.
            Glide.clear(gridPhotoViewHolder.imageView);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    private class GridPhotoViewHolder extends RecyclerView.ViewHolder {

        AlphaImageView imageView;

        GridPhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_select_material_item);
        }

        void bind(String filePath) {
            // Loads the file scaled to an imageSize square; RESULT disk caching stores the resized
            // image rather than the source.
            Glide.with(CoreApplication.getInstance()).load(Uri.parse("file://" + filePath)).override(imageSize, imageSize)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
            imageView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(filePath)) {
                    // The activity finishes only when AlbumLauncher reports that it handled the
                    // path; otherwise the album stays open.
                    boolean handled = AlbumLauncher.getInstance().handleAction(filePath, activity);
                    if (handled) {
                        activity.finish();
                    }
                }
            });
        }
    }

    public void setPaths(List<String> paths) {
        // The given list is held as is, and the whole grid is redrawn.
        this.paths = paths;
        notifyDataSetChanged();
    }
}
