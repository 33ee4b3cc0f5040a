/*
 * Binds a list of missions to RecyclerView rows, with an optional footer row after them. Each
 * mission row shows name, available/total count, days left, point and cash rewards, a "new" marker
 * driven by shared preferences, and a background picture loaded by Glide; tapping the row calls
 * the registered OnItemClickListener. The adapter keeps the list it was given and changes it in
 * place through addResData and upData, each followed by notifyDataSetChanged. ItemViewHolder
 * caches child views and the row's default margin, colour and typeface, so onBindViewHolder can
 * reset reused rows before filling them.
 */
package com.elnenor.missionhall.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.missionhall.R;
import com.elnenor.missionhall.model.mission_hall.Task;
import com.elnenor.missionhall.utils.common.Logger;
import com.elnenor.missionhall.utils.sp.SharePreferenceUtil;
import com.elnenor.missionhall.views.hall.ScrollParallaxImageView;
import com.elnenor.missionhall.views.refresh.JaneRecycleAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissionRecyclerAdapter extends JaneRecycleAdapter<MissionRecyclerAdapter.ItemViewHolder> {

    private static final String TAG = MissionRecyclerAdapter.class.getSimpleName();
    private static final int TYPE_ITEM = 100;
    private static final int TYPE_FOOTER = 101;
    private int footerType;

    private List<Task.Mission> data;
    private Context mContext;
    private LayoutInflater mInflater;

    private List<View> items;
    private boolean isNeedFooter;
    private RecyclerView mRecyclerView;

    //recyclerview的条目的点击事件监听
    private OnItemClickListener mListener;
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to turn a remaining time span into whole
     * days.
     */
    public static final long SECONDSOFDAY = 86400000;

    /**
     * Set to the current row's new-mission icon in setDataToView just before
     * setRecommendMissionTip reads it, so those two steps must stay in that order.
     */
    ImageView ivNewMission;

    /**
     * 追加数据
     *
     * @param data
     */
    public void addResData(List<Task.Mission> data) {
        // Appends to the adapter's list; a null argument leaves both the list and the display
        // unchanged.
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        Logger.i(TAG, "getItemCount: " + data.size());
        if (data == null) {
            return 0;
        }

        // The footer adds one row after the missions, e.g. 5 missions with a footer give a count
        // of 6.
        if (isNeedFooter)
            return data.size() + 1;
        else
            return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        int size = isNeedFooter ? getItemCount() : TYPE_ITEM;

        // With a footer the last position is the footer: for 5 missions the count is 6, position 5
        // is TYPE_FOOTER and positions 0 to 4 are TYPE_ITEM.
        if (isNeedFooter && position + 1 == size) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 返回控件view的集合
     *
     * @return
     */
    public List<View> getItems() {
        // Holds every mission row view inflated in onCreateViewHolder, in creation order; footer
        // views are not added.
        return items;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        System.gc();
    }

    public void setNeedFooter(boolean needFooter) {
        isNeedFooter = needFooter;
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    //构造方法，传入数据
    public MissionRecyclerAdapter(Context context, List<Task.Mission> data) {
        // A null list is replaced by an empty one; otherwise the caller's list itself is kept, so
        // later addResData and upData calls change that same list.
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        mInflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * recyclerview的条目点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, Task.Mission mission);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 更新数据
     */
    public void upData(List<Task.Mission> data) {
        // Replaces the contents in place rather than swapping the list reference; null is ignored.
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
            Logger.i(TAG, "upData: ");
        }

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // Footer rows get no data; only mission rows are filled.
        if (getItemViewType(position) == TYPE_ITEM) {

            try {
                // Only the last row gets the x1 bottom margin, and with a footer the last position
                // is the footer, so no mission row gets it then. Other rows are set back to the
                // margin captured in the holder, since a reused view may still carry the x1
                // margin.
                if (position == getItemCount() - 1) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    params.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.x1);
                    holder.itemView.setLayoutParams(params);
                } else {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    params.bottomMargin = holder.defaultBottomMargin;
                    holder.itemView.setLayoutParams(params);
                }

                setDataToView(holder, position);

                holder.bindItemBanner(data, position);//绑定背景图片及点击事件

            } catch (Resources.NotFoundException e) {
                // A missing dimension resource skips the rest of this row's binding and only
                // prints the stack trace.
                e.printStackTrace();
            }

        }
    }

    private void setDataToView(ItemViewHolder holder, int position) {
        TextView tvRemainCount = (TextView) holder.getView(R.id.tv_remaincount);
        TextView tvRemainDays = (TextView) holder.getView(R.id.tv_remaindays);
        TextView tvMissionName = (TextView) holder.getView(R.id.tv_missionname);

        LinearLayout missionIntergrationLinear = (LinearLayout) holder.getView(R.id.mission_integration_linear);//积分布局
        // Both reward layouts are hidden first so a reused row does not keep a reward from an
        // earlier mission; setAwardData shows only those with a positive amount.
        missionIntergrationLinear.setVisibility(View.GONE);
        TextView tvIntegration = (TextView) holder.getView(R.id.tv_integration_item);//积分额数
        LinearLayout missionCashLinear = (LinearLayout) holder.getView(R.id.mission_cash_linear);//现金布局
        missionCashLinear.setVisibility(View.GONE);
        TextView tvCash = (TextView) holder.getView(R.id.tv_cash_item);//现金额数

        if (data != null && data.get(position) != null) {
            Task.Mission mission = data.get(position);
            //设置奖励类型
            setAwardData(mission, missionIntergrationLinear, tvIntegration, missionCashLinear, tvCash);
            //设置任务名字
            String missionName = mission.getMissionName();
            // An empty or null name clears the text instead of leaving the previous row's name.
            if (!TextUtils.isEmpty(missionName))
                tvMissionName.setText(missionName);
            else
                tvMissionName.setText("");
            //显示任务数量
            String countTips = "数量 " + mission.getAvailableCount() + "/" + mission.getTotalSnapshot();
            // Shown as available count over total snapshot, e.g. "数量 3/10".
            tvRemainCount.setText(countTips);
            //距离结束时间
            if (holder.defaultRemainDaysColors != null)
                tvRemainDays.setTextColor(holder.defaultRemainDaysColors);
            // Colour and typeface are restored to the values captured when the holder was built,
            // because setReaminTime switches them to grey and normal for missions not yet started.
            tvRemainDays.setTypeface(holder.defaultRemainDaysTypeface);
            setReaminTime(mission, tvRemainDays);
            //设置查看新任务
            ivNewMission = (ImageView) holder.getView(R.id.iv_new_mission_hall);
            // Must run after ivNewMission is set to this row's icon just above.
            setRecommendMissionTip(mission);
        }
    }

    private void setReaminTime(Task.Mission mission, TextView tvRemainDays) {
        Date date = new Date(System.currentTimeMillis());
       // Time left until the mission's end in milliseconds; negative once the end has passed.
       long millisecond=mission.getEndTime()-date.getTime();
        Logger.e(TAG, "onBindViewHolder: "+millisecond+"\t"+String.valueOf(millisecond/SECONDSOFDAY)+"\t"+millisecond%SECONDSOFDAY+"\t"+SECONDSOFDAY);
        // The start time is checked first, so a mission not yet begun shows "尚未开始" in grey
        // whatever its end time.
        if (System.currentTimeMillis() < mission.getBeginTime()) {
            tvRemainDays.setText("尚未开始");
            tvRemainDays.setTextColor(Color.parseColor("#aaaaaa"));
            tvRemainDays.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            if (millisecond > 0) {
                // Days are rounded up: 1.5 days (129600000 ms) gives 1 with a remainder, so
                // "剩余2天"; exactly 2 days (172800000 ms) divides evenly and also gives "剩余2天".
                if (millisecond % SECONDSOFDAY == 0) {
                    tvRemainDays.setText("剩余" + String.valueOf(millisecond / SECONDSOFDAY) + "天");
                } else {
                    tvRemainDays.setText("剩余" + String.valueOf(millisecond / SECONDSOFDAY + 1 + "天"));
                }
            }else{
                // An end time now or already past shows zero days.
                tvRemainDays.setText("剩余0天");
            }

        }
    }

    //有推荐任务时，若本地无记录或推荐时间比本地记录新，显示new图标
    private void setRecommendMissionTip(Task.Mission mission) {
        try {
            // Two preference entries per mission: the key id + "mission" holds a stored string,
            // and the key id alone holds the recommend time last recorded locally, default 0.
            String missionId = (String) SharePreferenceUtil.getData(mContext, mission.getId() + "mission", "");
            Logger.i(TAG, "setRecommendMissionTip: " + missionId);
            long localRecommendTime = (long) SharePreferenceUtil.getData(mContext, mission.getId() + "", 0L);
            long recommendTime = mission.getRecommendCreated();
            Logger.i(TAG, "setRecommendMissionTip: " + recommendTime);
            // The icon shows when the mission has a recommend time above 0 and either nothing is
            // stored under the id + "mission" key or the recommend time is newer than the stored
            // one; otherwise it is hidden.
            if (recommendTime > 0) {
                if (!TextUtils.isEmpty(missionId)) {
                    if (recommendTime > localRecommendTime) {
                        ivNewMission.setVisibility(View.VISIBLE);
                    } else {
                        ivNewMission.setVisibility(View.GONE);
                    }

                } else {
                    ivNewMission.setVisibility(View.VISIBLE);
                }
            } else {
                ivNewMission.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure, such as a stored value of another type failing the cast, only prints
            // the stack trace and leaves the icon as it was.
            e.printStackTrace();
        }

    }

    /**
     * 设置奖励数据
     *
     * @param mission
     */
    private void setAwardData(Task.Mission mission, LinearLayout integrationLinear, TextView tvIntegration, LinearLayout cashLinear, TextView tvCash) {
        List<Task.Mission.AwardRuleBean> awardRules = mission.getAwardRule();
        // A null rule list leaves both reward layouts hidden as the caller set them.
        if (awardRules != null) {
            for (int i = 0; i < awardRules.size(); i++) {
                // Only award types 2 (points, suffix 分) and 3 (cash, suffix 元) are shown; other
                // types are skipped, and if several rules share a type the last one decides.
                switch (awardRules.get(i).getAwardType()) {
                    case 2://积分奖励
                        // An amount of 0 or less hides that reward's layout.
                        if (awardRules.get(i).getAmount() > 0) {
                            integrationLinear.setVisibility(View.VISIBLE);
                            tvIntegration.setText(String.valueOf(awardRules.get(i).getAmount()) + "分");
                        } else {
                            integrationLinear.setVisibility(View.GONE);
                        }
                        break;
                    case 3://现金奖励
                        if (awardRules.get(i).getAmount() > 0) {
                            cashLinear.setVisibility(View.VISIBLE);
                            tvCash.setText(String.valueOf(awardRules.get(i).getAmount()) + "元");
                        } else {
                            cashLinear.setVisibility(View.GONE);
                        }
                        break;
                }

            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Footer rows use item_hall_foot and are made non-clickable; mission rows use the v21 item
        // layout.
        if (viewType == TYPE_FOOTER) {
            view = mInflater.inflate(R.layout.item_hall_foot, parent, false);
            view.setClickable(false);
        } else if (viewType == TYPE_ITEM) {
            view = mInflater.inflate(R.layout.item_recycler_fragment_mission_v21, parent, false);
        }
        if (viewType != TYPE_FOOTER) {
            // Every created mission view is added to items, so the list grows with each new
            // holder.
            items.add(view);
        }
        return new ItemViewHolder(view);
    }


    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        try {
            // Clearing the Glide load when a row is recycled stops a late bitmap from landing on
            // the view after it is bound to another mission.
            if (holder != null && holder.parallaxView != null) {
                Glide.clear(holder.parallaxView);
                holder.bitmapSimpleTarget.getRequest().clear();
            }
        } catch (Exception e) {
            // Any exception while clearing is printed and recycling continues.
            e.printStackTrace();
        }

        super.onViewRecycled(holder);
    }

    /**
     * Row holder that caches child views by id and remembers the row's original bottom margin,
     * remaining-days colours and typeface so binding can restore them.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ScrollParallaxImageView parallaxView;
        private SimpleTarget<Bitmap> bitmapSimpleTarget;
        /**
         * Per-holder cache from view id to the found view, null results included.
         */
        private Map<Integer, View> mViewCache;
        private int defaultBottomMargin;
        private ColorStateList defaultRemainDaysColors;
        private Typeface defaultRemainDaysTypeface;

        public ItemViewHolder(View itemView) {
            super(itemView);
            //获取所有view的缓存
            if (mViewCache == null) {
                mViewCache = new HashMap<>();
            }
            // Null when the inflated layout has no iv_item_hall; bindItemBanner then skips both
            // the picture and the click listener.
            ScrollParallaxImageView imageView = (ScrollParallaxImageView) itemView.findViewById(R.id.iv_item_hall);
            parallaxView = new WeakReference<>(imageView).get();
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Only margin layout params carry a bottom margin; otherwise defaultBottomMargin stays
            // 0.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                defaultBottomMargin = ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
            }
            TextView remainDays = (TextView) itemView.findViewById(R.id.tv_remaindays);
            // Captured once at creation, before any binding changes them.
            if (remainDays != null) {
                defaultRemainDaysColors = remainDays.getTextColors();
                defaultRemainDaysTypeface = remainDays.getTypeface();
            }

        }

        /**
         * 绑定背景图片
         */
        public void bindItemBanner(List<Task.Mission> list, final int pos) {
            if (parallaxView != null) {
                if (list != null && list.get(pos) != null) {
                    // The stock picture is set first so a reused row does not show the previous
                    // mission's image while the new one loads, or when the mission has no picture.
                    int resId = R.drawable.stand_missionhall_pic;
                    parallaxView.setImageResource(resId);
                    if (mContext != null && !TextUtils.isEmpty(list.get(pos).getPic())) {
                        // Loads with the application context and keeps the target so
                        // onViewRecycled can clear the request.
                        bitmapSimpleTarget = Glide.with(mContext.getApplicationContext()).load(list.get(pos).getPic())
                                .asBitmap()
                                .placeholder(resId)
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        if (bitmap != null) {
                                            parallaxView.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                    }
                    // The click passes the bound position and the mission at that position in the
                    // list.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onItemClick(pos, list.get(pos));
                        }
                    });
                }
            }
        }

        /**
         * 通过id查找对应的控件。为了重用
         */
        public View getView(int resourceId) {
            View view;
            // The first lookup per id searches the view tree; later ones reuse the stored view.
            if (mViewCache.containsKey(resourceId)) {
                view = mViewCache.get(resourceId);
            } else {
                view = itemView.findViewById(resourceId);
                mViewCache.put(resourceId, view);
            }
            return view;
        }

    }
}
