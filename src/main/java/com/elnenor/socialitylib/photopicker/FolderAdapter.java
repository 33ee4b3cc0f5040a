/*
 * Adapter over the album list for the picker's folder chooser. Each row is a plain TextView built
 * in code, reused only when the recycled view is a TextView. The row shows the album's name with
 * its count in parentheses, such as "Camera (12)". release drops the list, after which getCount
 * reports 0.
 */
package com.elnenor.socialitylib.photopicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garmevio.albumlibs.model.Album;

import com.elnenor.socialitylib.util.ViewUtils;

import java.util.List;

/** The folder list of the picker: each folder's name and count. */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    private List<Album> folders;

    public FolderAdapter(Context context, List<Album> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() { return folders == null ? 0 : folders.size(); }

    @Override
    public Album getItem(int position) { return folders.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view that is not a TextView is discarded and a new TextView is built.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setPadding(ViewUtils.toPx(30), ViewUtils.toPx(30), ViewUtils.toPx(30), ViewUtils.toPx(30));
        tv.setTextColor(0xFF333333);
        Album a = getItem(position);
        tv.setText(a.getDisplayName() + " (" + a.getCount() + ")");
        return tv;
    }

    public void release() { folders = null; }
}
