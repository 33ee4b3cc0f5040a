/*
 * Feeds the picker grid with square cells and keeps an ordered selection of at most 9 items; each
 * cell's 1-based position in that selection is its shown number. A cell tap opens the preview in
 * mode 0 and a clip screen in any other mode. A check tap toggles the item, refreshes the cells
 * around the visible range so numbers and item kind update, and reports the new count through
 * OnPickListener. The data list belongs to the caller, while the selection list is owned here.
 */
package com.elnenor.socialitylib.photopicker;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.route.ActivityRoutes;
import com.elnenor.socialitylib.stat.EventTracker;
import com.elnenor.socialitylib.util.DataCache;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.RouteHelper;
import com.elnenor.socialitylib.util.ToastUtil;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.toolspage.ImageClipAvtivity;
import com.elnenor.socialitylib.toolspage.VideoClipActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * recycler view adapter
 */
public class PhotosAdapter extends RecyclerView.Adapter {
    /**
     * Holds the same list object the caller passed in; release clears it, which also empties the
     * caller's list.
     */
    ArrayList<Media> mediaList;//data list
    /**
     * Order matters here, because an item's position plus 1 is the number drawn on its cell.
     */
    ArrayList<Media> selectedMedia = new ArrayList<>();//select list
    final int maxSelectCount = 9;
    Context context;
    GridLayoutManager layoutManager;
    boolean destroyAfterRead = false;
    int mode;
    OnPickListener pickListener;

    public PhotosAdapter(ArrayList<Media> mediaList, Context context, GridLayoutManager layoutManager, int mode) {
        if (mediaList != null) {
            this.mediaList = mediaList;
        } else {
            this.mediaList = new ArrayList<>();
        }
        this.context = context;
        this.layoutManager = layoutManager;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.photos_item, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PhotoPickerItemView photoItemView = ((ItemViewHolder) holder).photoItemView;
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) photoItemView.getLayoutParams();
        // Cells are a third of the screen width, for example 360px each on a 1080px screen.
        rootLayoutParams.width = ViewUtils.screenWidth / 3;
        rootLayoutParams.height = ViewUtils.screenWidth / 3;

        final Media media = mediaList.get(position);

        SelectInfo selectInfo = getSelectionInfo(media);


        photoItemView.bind(media, selectInfo.selected, selectInfo.index, mode, getItemKind());

        // A new listener is set on every bind, capturing this position and media, so a recycled
        // cell always acts for its current item.
        photoItemView.setOnItemClickListener(new PhotoPickerItemView.ItemActionListener() {
            @Override
            public void onItemClicked(View itemView) {
                if (mode == 0) {
                    EventTracker.onEvent(context,R.string.社交模块_注册登陆_补全信息页_相册选图页_选择照片);
                    // hand the lists over to the preview page
                    HashMap<String, Object> previewData = new HashMap<>();
                    previewData.put("imgs", mediaList);
                    previewData.put("check_imgs", selectedMedia);
                    previewData.put("index", position);
                    previewData.put("destory_after_read", destroyAfterRead);
                    DataCache.getInstance().setData(previewData);
                    RouteHelper.navigate(context, ActivityRoutes.PHOTO_PREVIEW, null, 273);
                } else  {
                    // Video durations below 2000 or above 300000 are rejected with a toast before
                    // any tracking or navigation happens.
                    if (mediaList.get(position).isVideo()) {
                        AVInfo avInfo = new AVInfo();
                        AVUtils.avInfo(mediaList.get(position).path, avInfo, false);
                        if (avInfo.duration < 2000) {
                            ToastUtil.show(context, "不能选择小于2s的视频哦",Toast.LENGTH_SHORT);
                            return;
                        }
                        if (avInfo.duration > 300000) {
                            ToastUtil.show(context, "不能选择超过5分钟的视频哦",Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    if (mediaList.get(position).isVideo()) {
                        EventTracker.onEvent(context,R.string.社交模块_注册登陆_补全信息页_视频选择页_选择视频);
                    } else {
                        EventTracker.onEvent(context,R.string.社交模块_注册登陆_补全信息页_相册选图页_选择照片);
                    }
                    if (mediaList.get(position).isVideo()) {
                        HashMap<String, Object> outData = new HashMap<>();
                        outData.put(VideoClipActivity.VIDEO_URI_KEY, mediaList.get(position).path);
                        RouteHelper.navigate(context, ActivityRoutes.VIDEO_CLIP, outData, 1092);
                    } else {

                        HashMap<String, Object> data = new HashMap<>();
                        data.put(ImageClipAvtivity.CLIP_PATH_KEY, mediaList.get(position).path);
                        RouteHelper.navigate(context, ActivityRoutes.IMAGE_CLIP, data, 819);
                    }
                }
            }

            @Override
            public void onCheckClicked(View itemView) {
                // Selection is recomputed at tap time, since other taps may have changed it after
                // this cell was bound.
                SelectInfo selectInfo = getSelectionInfo(media);
                if (selectInfo.selected) {
                    // index is 1-based, so index - 1 removes the right entry.
                    selectedMedia.remove(selectInfo.index - 1);
                } else {
                    // The cap of 9 is checked before adding. For videos only the 300000 upper
                    // bound applies on this path.
                    if (selectedMedia.size() >= 9) {
                        DialogUtils.showMaxSelectTip(context,itemView);
                        return;
                    }
                    if(media.isVideo()){
                        AVInfo avInfo = new AVInfo();
                        AVUtils.avInfo(media.path,avInfo,false);
                        if(avInfo.duration > 300000){
                            ToastUtil.show(context,"不能选择超过5分钟的视频哦",Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    EventTracker.onEvent(context,R.string.社交模块_注册登陆_补全信息页_相册选图页_选择照片);
                    selectedMedia.add(media);
                }
                // Other cells need redrawing too. Removing B from [A,B,C] renumbers C from 2 to 1
                // in the list, shown as 3 to 2, and getItemKind may change for every cell.
                refreshVisibleItems();

                if (pickListener != null) {
                    pickListener.onSelectCountChanged(selectedMedia.size());
                }
            }
        });
    }

    private int getItemKind() {
        // The selection size maps to a kind: 0 gives NONE; 1 gives VIDEO or IMAGE depending on the
        // picked item; 2 to 8 give IMAGE; 9 gives FULL; anything above 9 falls through to NONE.
        if (selectedMedia.size() > 1 && selectedMedia.size() < 9) {
            return PickMode.IMAGE;
        } else if (selectedMedia.size() == 1) {
            if (selectedMedia.get(0).isVideo()) {
                return PickMode.VIDEO;
            } else {
                return PickMode.IMAGE;
            }
        } else if (selectedMedia.size() == 9) {
            return PickMode.FULL;
        } else {
            return PickMode.NONE;
        }
    }

    private void refreshVisibleItems() {
        // The range notify covers first to last-1. The loop then marks up to 5 positions on each
        // side, starting with first and last themselves, and stops at the first exception.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        notifyItemRangeChanged(first, last - first, true);

        for (int i = 0; i < 5; i++) {
            try {
                notifyItemChanged(first - i, true);
                notifyItemChanged(last + i, true);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    private SelectInfo getSelectionInfo(Media media) {
        SelectInfo info = new SelectInfo();
        // An equal object matches first. Failing that, a match on path counts, so a different
        // Media object for the same file, such as one from setSelectedList, still shows as
        // selected.
        if (selectedMedia.contains(media)) {
            info.selected = true;
            info.index = selectedMedia.indexOf(media) + 1;
        } else {
            for (int i = 0; i < selectedMedia.size(); i++) {
                if (media.path.equals(selectedMedia.get(i).path)) {
                    info.selected = true;
                    info.index = i + 1;
                    break;
                }
            }
        }
        return info;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    /**
     * Copies the elements into this adapter's own list, so later changes to the given list don't
     * affect the selection.
     */
    public void setSelectedList(ArrayList<Media> list) {
        selectedMedia.clear();
        selectedMedia.addAll(list);
        refreshVisibleItems();
    }

    public void setDestroyAfterRead(boolean destroyAfterRead) {
        this.destroyAfterRead = destroyAfterRead;
    }

    public void setOnPickListener(OnPickListener listener) {
        pickListener = listener;
    }

    /**
     * Drops the context and clears the shared data list, so the adapter must not be bound again
     * after this.
     */
    public void release() {
        context = null;
        if (mediaList != null) {
            mediaList.clear();
            mediaList = null;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public PhotoPickerItemView photoItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            photoItemView = (PhotoPickerItemView) itemView.findViewById(R.id.photo_items);
        }
    }

    public interface OnPickListener {
        void onSelectCountChanged(int selectedCount);
    }
}
