/*
 * Lists recommended apps in the platform's two-line row. getView reuses recycled rows and fills
 * text1 with each bean's name and text2 with its info.
 */
package com.elnenor.artcamera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenor.artcamera.bean.RecommendBean;

import java.util.List;

/** Rows of the recommended apps: name and description. */
public class RecommendAdapter extends BaseAdapter {
    private final Context context;
    private final List<RecommendBean> items;

    public RecommendAdapter(Context context, List<RecommendBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The bean's own id serves as the row id.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with parent and false takes the parent's layout params without attaching the
        // row, which the list does itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        // A recycled row is overwritten in full, so no text from its last position remains.
        RecommendBean bean = items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(bean.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(bean.info);
        return view;
    }
}
