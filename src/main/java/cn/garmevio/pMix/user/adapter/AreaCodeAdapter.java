/*
 * Fills a BaseAdapter list of area codes from the Area list given to setAreas, reusing each row's
 * views through an AreaCodeViewHolder stored as that row's tag. A row whose Area has pos 0 also
 * shows a header with its letter, so the list is expected to mark the first entry of each letter
 * group that way. Tapping a row's content reports that Area to the registered
 * AreaCodeSelectListener.
 */
package cn.garmevio.pMix.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.user.bean.Area;

import java.util.List;

public class AreaCodeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Area> areas;
    private int selectedPosition = -1;

    public AreaCodeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the list; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before setAreas is called.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaCodeViewHolder holder = null;
        // A new row is inflated and its views looked up once; recycled rows get them back from the
        // tag.
        if (convertView == null) {
            holder = new AreaCodeViewHolder();
            convertView = inflater.inflate(R.layout.user_item_area_code, null);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_top);
            holder.catalogView = (TextView) convertView.findViewById(R.id.area_catalog);
            holder.itemContent = (RelativeLayout) convertView.findViewById(R.id.rl_item_content);
            holder.nameView = (TextView) convertView.findViewById(R.id.area_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.area_number);
            convertView.setTag(holder);
        } else {
            holder = (AreaCodeViewHolder) convertView.getTag();
        }
        Area area = areas.get(position);
        // Visibility is set in both branches because a recycled row may still show a header from
        // the Area it held before.
        if (area.getPos() == 0) {
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.catalogView.setText(area.getLetter());
        } else {
            holder.topLayout.setVisibility(View.GONE);
        }
        holder.nameView.setText(area.getName());
        holder.numberView.setText(area.getAreaCode());
        // A new listener is attached on every bind, capturing this position, so a recycled row
        // reports its current Area.
        holder.itemContent.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAreaCodeSelected(areas.get(position));
            }
        });
        return convertView;
    }

    private AreaCodeSelectListener listener;

    public void setOnAreaCodeSelectListener(AreaCodeSelectListener listener) {
        this.listener = listener;
    }

    public interface AreaCodeSelectListener {
        void onAreaCodeSelected(Area area);
    }

    public final class AreaCodeViewHolder {
        public LinearLayout topLayout;
        public TextView catalogView;
        public RelativeLayout itemContent;
        public TextView nameView;
        public TextView numberView;
    }
}
