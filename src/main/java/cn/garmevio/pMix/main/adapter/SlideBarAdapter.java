/*
 * RecyclerView adapter that lists SlideBar entries with an icon, title, description and an update
 * reminder. onBindViewHolder fills each row through bindIcon, updateRemind and bindClick. A click
 * reports the item to the listener, clears the reminder state on the SlideBar object when it was
 * showing, rebinds the row so the badge disappears, and saves the object through SlideBarDao. The
 * items list is held by reference, so these changes land in the caller's objects.
 */
package cn.garmevio.pMix.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.slidebar.SlideBarDao;
import cn.garmevio.pMix.slidebar.model.SlideBar;

import java.util.List;

public class SlideBarAdapter extends RecyclerView.Adapter<SlideBarAdapter.ViewHolder> {

    private ItemClickListener itemClickListener;

    private List<SlideBar> items;

    private Context context;

    public SlideBarAdapter(Context context) {
        this.context = context;
    }

    //更新提醒
    private void updateRemind(ViewHolder holder, SlideBar slideBar) {
        // A reminder shows when remindForceState is 0 and the update time differs from the saved
        // one, or when it is 1 and showRemindForce is set. Example: state 0 with updateTime "b"
        // and saveUpdateTime "a" shows it; after a click both are "b" and it hides.
        if ((slideBar.getRemindForceState() == 0 && !TextUtils.equals(slideBar.getUpdateTime(), slideBar.getSaveUpdateTime())) ||
                (slideBar.getRemindForceState() == 1 && slideBar.isShowRemindForce())) {//-------------------出现提醒
            // A non-empty message text is shown as the text badge; otherwise the plain reminder
            // icon is used, and only one of the two is visible.
            if (!TextUtils.isEmpty(slideBar.getMessageText())) {
                holder.tvRemind.setVisibility(View.VISIBLE);
                holder.tvRemind.setText(slideBar.getMessageText());
                holder.ivRemind.setVisibility(View.GONE);
            } else {
                holder.ivRemind.setVisibility(View.VISIBLE);
                holder.tvRemind.setVisibility(View.GONE);
            }
        } else {//----------------------------------------------------------------------------取消提醒
            holder.ivRemind.setVisibility(View.GONE);
            holder.tvRemind.setVisibility(View.GONE);
        }
    }

    public void setItems(List<SlideBar> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.main_set_item_beauty_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // items is non-null here because getItemCount returns 0 for a null list, so no row is
        // bound in that case.
        final SlideBar slideBar = items.get(position);
//        1 设置icon图标
        bindIcon(holder, slideBar);
//        2 设置标题
        holder.tvTitle.setText(slideBar.getTitle());
//        4 设置描述
        holder.tvDescribe.setText(slideBar.getDescribe());
//        5 设置更新提醒
        updateRemind(holder, slideBar);
//        6 设置点击回调
        bindClick(holder, slideBar, position);
    }

    //设置点击事件
    private void bindClick(ViewHolder holder, final SlideBar slideBar, final int position) {
        // Nothing happens when no listener is set, including no reminder clearing and no save.
        holder.rootView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // After reporting the click, the same condition as updateRemind decides whether to
                // reset; the reset makes that condition false on the next bind.
                itemClickListener.onItemClick(slideBar);
                //更新提醒需要判断
                if ((slideBar.getRemindForceState() == 0 && !TextUtils.equals(slideBar.getUpdateTime(), slideBar.getSaveUpdateTime())) ||
                        (slideBar.getRemindForceState() == 1 && slideBar.isShowRemindForce())) {
                    //产生了提醒点击之后需要更新SaveUpdateTime
                    slideBar.setSaveUpdateTime(slideBar.getUpdateTime());
                    //产生了提醒点击之后需要取消提醒
                    slideBar.setShowRemindForce(false);
                    //产生了提醒后去除消息数据
                    slideBar.setMessageText(null);
                }
                // The row is redrawn and saved even when there was no reminder; position is the
                // one captured when the row was bound.
                notifyItemChanged(position);
                SlideBarDao.getInstance().updateSlideBar(slideBar);
            }
        });
    }

    /**
     * Maps known titles to drawables; an empty or unrecognised title leaves ivIcon as it was.
     */
    private void bindIcon(ViewHolder holder, SlideBar slideBar) {
        String title = slideBar.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        int resId;
        switch (title) {
            case "任务大厅":
                resId = 0;
                break;
            case "钱包":
                resId= 1;
                break;
            case "互动消息":
                resId = 2;
                break;
            case "聊天":
                resId = 3;
                break;
            default:
                resId = -1;
                break;
        }
        switch (resId) {
            case 0:
                holder.ivIcon.setImageResource(R.drawable.main_set_icon_mission_hall);
                break;
            case 1:
                holder.ivIcon.setImageResource(R.drawable.main_set_icon_my_wallet);
                break;
            case 2:
                holder.ivIcon.setImageResource(R.drawable.main_set_icon_message);
                break;
            case 3:
                holder.ivIcon.setImageResource(R.drawable.main_set_icon_chat);
                break;
            default:
                break;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(SlideBar slideBar);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.iv_remind)
        ImageView ivRemind;
        @BindView(R.id.tv_remind)
        TextView tvRemind;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_describe)
        TextView tvDescribe;
        /**
         * Kept so bindClick can attach the listener to the whole row.
         */
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
