/*
 * Lists Location.ChildBeanX entries in a RecyclerView, one user_item_location row each, with views
 * bound through ButterKnife. A row whose entry has children shows an arrow; tapping it passes the
 * entry and isEnd, true when it has no children, to the listener, so the caller can either open
 * the next level or finish the choice there.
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

public class UserCityAdapter extends RecyclerView.Adapter<UserCityAdapter.AreaViewHolder> {
    private Context context;
    private List<Location.ChildBeanX> cities;

    public UserCityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and redraws every row; passing null shows an empty list.
     */
    public void setCities(List<Location.ChildBeanX> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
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
        Location.ChildBeanX childBean = cities.get(i);
        areaViewHolder.tvItemTitle.setText(childBean.getLocation_name());
        if (childBean.getChild() != null && childBean.getChild().size() != 0) {
            areaViewHolder.ivArrowChild.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so titles line up with rows that
            // do show one.
            areaViewHolder.ivArrowChild.setVisibility(View.INVISIBLE);
        }

        areaViewHolder.rlItemContent.setOnClickListener(view -> {
            // isEnd is worked out when the row is tapped, from the same test that chose the
            // arrow's visibility.
            boolean isEnd = childBean.getChild() == null || childBean.getChild().size() == 0;
            if(listener!=null){
                listener.onCityClick(childBean,isEnd);
            }
        });
    }

    public OnCityClickListener listener;

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public interface OnCityClickListener {
        void onCityClick(Location.ChildBeanX childBeanX, boolean isEnd);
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
            // UserCityAdapter$AreaViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
