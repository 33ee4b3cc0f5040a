/*
 * Feeds a RecyclerView with every group of one topic. Row 0 shows the topic name and each later
 * row one group, laid out with mirrored margins so items pair into two columns. Group details and
 * download state are looked up at bind time from the TemplateManager singleton: details through
 * its home data, state through its id list. As in the home list the view type equals the position,
 * so each holder is built for one row and its margins never change. Tapping a row hands the cover
 * view and group id to OnMoreItemClickListener.
 */
package cn.garmevio.pMix.material_center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.material_center.output.assist.TemplateManager;
import cn.garmevio.pMix.material_center.output.bean.HomeDataBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListAllBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListBean;

import com.bumptech.glide.Glide;

public class MoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MoreListAdapter";

    private Context context;
    /**
     * The topic whose groups are listed; null yields an empty list.
     */
    private TemplateListBean.DataBean.RetDataBean.ListBean listBean;

    private OnMoreItemClickListener listener;

    private int halfMargin;
    private int margin;

    public MoreListAdapter(Context context, TemplateListBean.DataBean.RetDataBean.ListBean listBean, OnMoreItemClickListener listener) {
        this.context = context;
        this.listBean = listBean;
        this.listener = listener;

        this.margin = (int) context.getResources().getDimension(R.dimen.xx_45);
        // Integer division: a margin of 45 pixels gives a half margin of 22.
        this.halfMargin = margin / 2;
    }

    @Override
    public int getItemCount() {
        // Groups plus the title row, e.g. five groups give six rows; no topic gives none.
        return listBean != null ? listBean.getGroup().size() + 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Row 0 shows the topic name; row n binds group n-1.
        if (position == 0) {
            ((MoreTitleHolder) holder).bind(listBean.getName());
        } else {
            ((MoreItemHolder) holder).bind(position - 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new MoreTitleHolder(LayoutInflater.from(context).inflate(R.layout.mc_item_more_tittle, parent, false));
        }
        // The second argument is the group index, used once in the holder to choose the column
        // margins.
        return new MoreItemHolder(LayoutInflater.from(context).inflate(R.layout.mc_item_more, parent, false), viewType - 1);
    }

    public void setListBean(TemplateListBean.DataBean.RetDataBean.ListBean listBean) {
        this.listBean = listBean;
        // A full refresh rebinds every row for the new topic.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder built with left-column margins is only
        // reused for the same row.
        return position;
    }

    public interface OnMoreItemClickListener {

        void onItemClick(View view, String id);
    }

    private class MoreItemHolder extends RecyclerView.ViewHolder {

        LinearLayout rootLayout;
        TextView nameView;
        TextView statusView;
        ImageView statusIcon;
        ImageView coverView;

        MoreItemHolder(View itemView, int position) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_material_more);
            rootLayout = itemView.findViewById(R.id.ll_root_material_more);
            statusView = itemView.findViewById(R.id.tv_isdown_material_more);
            statusIcon = itemView.findViewById(R.id.iv_isdown_material_more);
            coverView = itemView.findViewById(R.id.iv_material_more);

            // Items in the two columns get mirrored outer and inner margins
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            // Even indices get the full margin on the left and half on the right, odd ones the
            // reverse; with a margin of 45, index 0 has 45 and 22, index 1 has 22 and 45, so
            // neighbours leave 44 between them.
            if (position % 2 == 1) {
                lp.leftMargin = halfMargin;
                lp.rightMargin = margin;
            } else {
                lp.leftMargin = margin;
                lp.rightMargin = halfMargin;
            }
            rootLayout.setLayoutParams(lp);
        }

        void bind(int position) {
            // The id is read before any lookup, since the click handler below reports it.
            String id = listBean.getGroup().get(position).getId();
            HomeDataBean homeData = TemplateManager.getInstance().getHomeData();
            // With no home data or no detail for the id the method returns early, leaving the
            // row's inflated content and no click handler.
            if (homeData == null) {
                return;
            }

            TemplateListAllBean.DataBean.RetDataBean.ListBean detailBean = homeData.getDetailById(id);
            if (detailBean == null) {
                return;
            }

            nameView.setText(detailBean.getName());


            // Download state comes from TemplateManager's id list and picks one of two status
            // texts and icons.
            if (TemplateManager.getInstance().getIds().contains(id)) {
                statusView.setText("已获取");
                Glide.with(CoreApplication.getInstance()).load(R.drawable.mc_button_material_downn).into(statusIcon);
            } else {
                statusView.setText("下载");
                Glide.with(CoreApplication.getInstance()).load(R.drawable.mc_button_material_undown).into(statusIcon);
            }

            // Glide is given the application instance, so the image loads are not tied to this
            // screen's lifecycle.
            Glide.with(CoreApplication.getInstance()).load(detailBean.getCover()).into(coverView);

            rootLayout.setOnClickListener(v -> {
                if (listener != null) {
                    // The cover view is passed so the receiver gets the tapped image along with
                    // the group id.
                    listener.onItemClick(coverView, id);
                }
            });
        }
    }

    /**
     * Title row showing the topic name passed in from onBindViewHolder.
     */
    private class MoreTitleHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        MoreTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_bigtittle_material_more);
        }

        void bind(String name) {
            titleView.setText(name);
        }
    }
}
