/*
 * Lists Location.ChildBeanX.ChildBean entries in a RecyclerView using the same user_item_location
 * row as the country and city lists. These entries are the deepest level here: the arrow is always
 * hidden, and a tap hands the entry straight to the listener with no isEnd flag.
 */
package cn.garmevio.pMix.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.user.bean.Location;

import java.util.List;

public class UserLocationAdapter extends RecyclerView.Adapter<UserLocationAdapter.AreaViewHolder> {
    private Context context;
    private List<Location.ChildBeanX.ChildBean> locations;

    public UserLocationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and redraws every row; passing null shows an empty list.
     */
    public void setLocations(List<Location.ChildBeanX.ChildBean> locations) {
        this.locations = locations;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return locations == null ? 0 : locations.size();
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false applies the row's layout params without
        // adding it to the RecyclerView twice.
        View view = LayoutInflater.from(context).inflate(R.layout.user_item_location, viewGroup, false);
        return new AreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder areaViewHolder, int i) {
        Location.ChildBeanX.ChildBean childBean = locations.get(i);
        areaViewHolder.tvItemTitle.setText(childBean.getLocation_name());
        // Always hidden, since these entries have no further level; INVISIBLE keeps the titles
        // aligned with the other lists' rows.
        areaViewHolder.ivArrowChild.setVisibility(View.INVISIBLE);

        areaViewHolder.rlItemContent.setOnClickListener(view -> {
            if (listener != null) {
                listener.onLocationClick(childBean);
            }
        });
    }

    public OnLocationClickListener listener;

    public void setOnLocationClickListener(OnLocationClickListener listener) {
        this.listener = listener;
    }

    public interface OnLocationClickListener {
        void onLocationClick(Location.ChildBeanX.ChildBean childBean);
    }


    class AreaViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_item_content)
        RelativeLayout rlItemContent;
        @BindView(R.id.tv_item_title)
        TextView tvItemTitle;
        @BindView(R.id.iv_arrow_child)
        ImageView ivArrowChild;

        AreaViewHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields from itemView through
            // UserLocationAdapter$AreaViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
