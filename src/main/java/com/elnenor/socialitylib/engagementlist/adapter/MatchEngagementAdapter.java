package com.elnenor.socialitylib.engagementlist.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.ui.widget.CircleImageView;
import com.elnenor.socialitylib.ui.widget.CircleProgressbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imsdk.chat.model.MqttChatMsg;

import java.util.ArrayList;

/**
 * Adapter for a row of matched users. Each item shows an avatar, a leave-time progress ring, and a
 * new-message dot, an unread count or a gift icon.
 */
public class MatchEngagementAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<EngagementListModel.UserInfo> users;
    private OnItemClickListener itemClickListener;

    public MatchEngagementAdapter(Context mContext, ArrayList<EngagementListModel.UserInfo> mUserList) {
        context = mContext;
        users = mUserList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    @NonNull
    public EngagementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_wait_engagement_list, parent, false);
        return new EngagementViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final EngagementViewHolder engagementHolder = (EngagementViewHolder) holder;

        final EngagementListModel.UserInfo  userInfo = users.get(position);

        final int isNew      = userInfo.is_new;           //匹配状态 1 新   0旧
        int       leave_time = userInfo.leave_time;       //离去时间
        final int sex        = userInfo.sex;              //用户性别
        String iconUrl       = userInfo.user_icon;

        int unreadCount = userInfo.unreadCount;

        MqttChatMsg mMqttChatMsgVerS = userInfo.mqttChatMsgVerS;
        final ArrayList<MqttChatMsg> mMqttMsgS = userInfo.lastMqttMsgs;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                engagementHolder.waitEngagementLayout.getLayoutParams();
        // All three branches set both margins because holders are recycled between positions. Only
        // the first item gets a 10dp left margin and only the last a 10dp right margin. With a
        // single item the first branch wins, so it gets no right margin.
        if (position == 0) {
            lp.leftMargin = ViewUtils.dp2px(context, 10);
            lp.rightMargin = 0;
        }else if (position == (users.size()-1)) {
            lp.leftMargin = ViewUtils.dp2px(context, 0);
            lp.rightMargin = ViewUtils.dp2px(context, 10);
        }else {
            lp.leftMargin = ViewUtils.dp2px(context, 0);
            lp.rightMargin = 0;
        }
        engagementHolder.waitEngagementLayout.setLayoutParams(lp);

        // Reset every indicator before deciding, so a recycled holder never keeps the previous
        // user's badges.
        engagementHolder.newMsgIcon.setVisibility(View.GONE);
        engagementHolder.giftIcon.setVisibility(View.GONE);
        engagementHolder.unreadLayout.setVisibility(View.GONE);

        // The dot means "new match or unread messages". The unread branch below may replace it.
        if ((isNew != 0) || unreadCount > 0) engagementHolder.newMsgIcon.setVisibility(View.VISIBLE);

        engagementHolder.progressBar.setLeaveTime(leave_time, sex);

        if (!TextUtils.isEmpty(iconUrl))
            Glide.with(context).load(iconUrl).error(R.drawable.circle_member_default_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(engagementHolder.iconImage);
        else {
            engagementHolder.iconImage.setImageDrawable(null);
            engagementHolder.iconImage.setImageResource(R.drawable.circle_member_default_icon);
        }

        // The count replaces the dot and is capped for display. For example, 42 shows "42" and 150
        // shows "99+".
        if (unreadCount > 0) {
            engagementHolder.newMsgIcon.setVisibility(View.GONE);
            engagementHolder.unreadLayout.setVisibility(View.VISIBLE);
            if (unreadCount>99) engagementHolder.unreadText.setText("99+");
            else engagementHolder.unreadText.setText(""+unreadCount);
        }
        // The first "gift" entry among the last messages hides the dot and the count text and
        // shows the gift icon. One gift is enough, so the loop stops there.
        if (unreadCount > 0 && mMqttMsgS!=null){//含有礼物消息，显示小礼物，不显示小红点
            for (int i = 0; i < mMqttMsgS.size(); i++) {
                if (mMqttMsgS.get(i).msgType.equals("gift")) {
                    engagementHolder.newMsgIcon.setVisibility(View.GONE);
                    engagementHolder.unreadText.setVisibility(View.GONE);
                    engagementHolder.giftIcon.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // The listener is read at click time, so one set after binding still receives clicks. It
        // gets the position captured at bind time.
        engagementHolder.waitEngagementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Caches the item's child views so binding does not look them up again.
     */
    class EngagementViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout waitEngagementLayout;
        CircleProgressbar progressBar;
        CircleImageView iconImage;
        ImageView newMsgIcon;
        ImageView giftIcon;
        RelativeLayout unreadLayout;
        TextView unreadText;

        public EngagementViewHolder(@NonNull View itemView) {
            super(itemView);

            waitEngagementLayout = itemView.findViewById(R.id.rl_waitEngagement);
            progressBar          = (CircleProgressbar) itemView.findViewById(R.id.cp_progress);
            iconImage            = (CircleImageView)itemView.findViewById(R.id.img_EngagementIcon);
            newMsgIcon = (ImageView) itemView.findViewById(R.id.img_isMsgNew);
            giftIcon = itemView.findViewById(R.id.img_waitMsgGift);
            unreadLayout = itemView.findViewById(R.id.rl_unread);
            unreadText = itemView.findViewById(R.id.tv_unread);
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns item clicks into no-ops.
     */
    public void setOnWaitEngagementItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
