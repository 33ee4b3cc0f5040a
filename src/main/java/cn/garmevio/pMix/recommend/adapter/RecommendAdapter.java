/*
 * Binds a list of RecommendBean to list rows, one row per item. Each row shows a thumbnail loaded
 * by Glide, the name as its title and the info as its body text. Rows are recycled through a
 * ViewHolder kept in the row's tag, so the child views are looked up only when a row is first
 * inflated.
 */
package cn.garmevio.pMix.recommend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.recommend.bean.RecommendBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    public Context context;
    /**
     * Read on every getCount and getView call, so it must be non-null, and the rows reflect
     * whatever it holds when the list view next asks.
     */
    public List<RecommendBean> recommendList;

    public RecommendAdapter(Context context, List<RecommendBean> recommendList) {
        this.context = context;
        this.recommendList = recommendList;
    }

    @Override
    public int getCount() {
        return recommendList.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout params declared on the row layout's root are not
            // applied.
            convertView = View.inflate(context, R.layout.recommend_item_list_data, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Loading into a recycled ImageView replaces the Glide request made for the row's previous
        // position.
        Glide.with(context).load(recommendList.get(position).getThumb()).into(holder.icon);
        holder.title.setText(recommendList.get(position).getName());
        holder.content.setText(recommendList.get(position).getInfo());

        return convertView;
    }

    static class ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView content;

        public ViewHolder(View itemView) {
            this.icon = itemView.findViewById(R.id.iv_recommend_icon);
            this.title = itemView.findViewById(R.id.tv_recommend_title);
            this.content = itemView.findViewById(R.id.tv_recommend_content);
        }
    }
}
