/*
 * Lists photo albums, and each row shows the album name, its photo count and its first photo as a
 * cover. Album names and the name-to-paths map come from AlbumCache, once in the constructor and
 * again in refresh. One click listener is shared by every row and tells rows apart through the
 * album name stored as a tag on the item view.
 */
package cn.garmevio.pMix.album.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.album.AlbumCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;

public class PickListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HashMap<String, List<String>> dirMap;
    private List<String> dirNames;
    private Context context;
    private View.OnClickListener itemClickListener;
    /**
     * Pixel sizes are read once from dimension resources; only the first row uses the top margin.
     */
    private int itemTopMargin, itemBottomMargin, coverSize;

    public PickListAdapter(Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        this.dirMap = AlbumCache.getInstance().getAlbumMap();
        this.dirNames = AlbumCache.getInstance().getAlbumNames();
        this.itemClickListener = itemClickListener;
        itemBottomMargin = (int) context.getResources().getDimension(R.dimen.xx_45);
        itemTopMargin = (int) context.getResources().getDimension(R.dimen.xx_45);
        coverSize = (int) context.getResources().getDimension(R.dimen.xx_240);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.album_item_list_photo, parent, false);
        DirViewHolder viewHolder = new DirViewHolder(root);
        // The listener is attached once per holder, and bind updates the tag it reads.
        viewHolder.itemView.setOnClickListener(itemClickListener);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.root.getLayoutParams();
        // viewType is the position (see getItemViewType), so only row 0 gets the top margin; every
        // row gets the bottom margin.
        if (viewType == 0) {
            params.topMargin = itemTopMargin;
        }
        params.bottomMargin = itemBottomMargin;
        viewHolder.root.setLayoutParams(params);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String dirName = dirNames.get(position);
        List<String> list = null;
        // The lookup is skipped when the map is null or the position is not below its size, which
        // leaves list null so the row shows only the name.
        if (dirMap != null && position < dirMap.size()) {
            list = dirMap.get(dirName);
        }
        DirViewHolder dirViewHolder = (DirViewHolder) holder;
        dirViewHolder.bind(dirName, list);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position stops the first row's holder, with its extra top margin, from
        // being reused for other rows.
        return position;
    }

    @Override
    public int getItemCount() {
        return dirNames == null ? 0 : dirNames.size();
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        this.dirMap = AlbumCache.getInstance().getAlbumMap();
        this.dirNames = AlbumCache.getInstance().getAlbumNames();
        notifyDataSetChanged();
    }

    private class DirViewHolder extends RecyclerView.ViewHolder {

        private TextView photoCount, dirName;
        private ImageView cover;
        private RelativeLayout root;

        DirViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            dirName = (TextView) itemView.findViewById(R.id.tv_dir_name);
            photoCount = (TextView) itemView.findViewById(R.id.tv_photo_size);
            root = (RelativeLayout) itemView.findViewById(R.id.rl_root_album);
        }

        void bind(String albumName, List<String> list) {
            dirName.setText(albumName);
            // With a null list, the count and cover keep their earlier values; an empty list sets
            // the count to 0 but loads no cover.
            if (list != null) {
                photoCount.setText(String.valueOf(list.size()));
                if (list.size() > 0) {
                    // The first path serves as the cover and is decoded at a coverSize square.
                    Glide.with(CoreApplication.getInstance()).load(Uri.parse("file://" + list.get(0))).override(coverSize, coverSize)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT).into(cover);
                }
            }
            // The shared click listener reads the album name back from this tag.
            itemView.setTag(R.id.id_item_list_dir_name, albumName);
        }
    }
}
