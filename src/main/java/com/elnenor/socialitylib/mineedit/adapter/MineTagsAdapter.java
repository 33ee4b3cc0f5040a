/*
 * Renders a list of categories as RecyclerView rows, each showing the category name, an optional
 * remote icon, and either a wrapped flow of tag chips or a hint text when the category has no
 * tags. onCreateViewHolder and onBindViewHolder delegate to createTagHolder and bindTagHolder,
 * which read the adapter's shared settings. layoutMode is applied once, when a holder is built,
 * while the more-icon visibility and the click listener are read on every bind or click. A setting
 * therefore reaches only holders created, or rows bound, after it changes, and release empties the
 * list so getItemCount then reports zero.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.mine.MineCatInfo;
import com.elnenor.socialitylib.bean.mine.MineTagInfo;
import com.elnenor.socialitylib.util.ViewUtils;
import com.elnenor.socialitylib.ui.widget.FlowLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class MineTagsAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list by reference, so release clears that same list.
     */
    private ArrayList<MineCatInfo> categories;
    private Context context;
    /**
     * Applied to every row on bind: when VISIBLE the divider keeps a 20 dp right margin, and any
     * other value sets that margin to 0.
     */
    private int moreIconVisibility = View.VISIBLE;
    private OnItemClickListener itemClickListener;

    public MineTagsAdapter(Context context, ArrayList<MineCatInfo> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * Only the value 1 (VIEW_TYPE_COMPACT) has an effect: it gives the flow container a 220 dp
     * left margin. It is read in the holder constructor, so setLayoutMode must be called before
     * the RecyclerView creates its holders.
     */
    private int layoutMode = 0;

    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_COMPACT = 1;

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public MineTagViewHolder createTagHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.itemview_my_interests, parent, false);

        return new MineTagViewHolder(view);
    }

    public void bindTagHolder(MineTagViewHolder holder, final int pos) {
        // A null list or a null entry returns early, leaving the holder's views as they were last
        // bound.
        if (categories == null || categories.get(pos) == null)
            return;

        holder.catNameView.setText(categories.get(pos).cat_name);
        holder.moreIconView.setVisibility(moreIconVisibility);

        // The divider's params are edited in place and set again so the margin change is applied
        // on every bind, including recycled holders.
        RelativeLayout.LayoutParams dividerLp = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
        if (moreIconVisibility == View.VISIBLE) {
            dividerLp.rightMargin = ViewUtils.dp2px(20);
        } else {
            dividerLp.rightMargin = 0;
        }

        holder.dividerView.setLayoutParams(dividerLp);

        // 设置兴趣标签名称和布局
        final MineCatInfo mineCatInfo = categories.get(pos);
        final ArrayList<MineTagInfo> mineTagInfos = mineCatInfo.sub_tag_list;
        if (null != mineTagInfos && mineTagInfos.size() > 0) {
            holder.emptyHintView.setVisibility(View.GONE);
            holder.tagFlowLayout.setVisibility(View.VISIBLE);
            // Recycled holders still hold the previous row's chips, so without this clear the
            // chips would pile up across binds.
            holder.tagFlowLayout.removeAllViews();
            // One params object is shared by every chip in the row, giving 20 dp of right and
            // bottom spacing between chips.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            params.rightMargin = ViewUtils.dp2px(20);
            params.bottomMargin = ViewUtils.dp2px(20);
            for (int i = 0; i < mineTagInfos.size(); i++) {
                RelativeLayout tagItemLayout = new RelativeLayout(context);
                tagItemLayout.setBackgroundResource(R.drawable.mine_tag_bg);
                // is_alike == 1 gives a filled chip: the full category background color with white
                // text. Any other value uses the same color at 0.2 alpha with the category font
                // color. Both color fields must be strings Color.parseColor accepts.
                if (mineTagInfos.get(i).is_alike == 1) {
                    ViewUtils.setBackgroundColor(tagItemLayout, Color.parseColor(mineCatInfo.background_color));
                } else {
                    ViewUtils.setBackgroundColor(tagItemLayout, ViewUtils.alphaColor(Color.parseColor(mineCatInfo.background_color), 0.2f));
                }
                tagItemLayout.setGravity(Gravity.CENTER);

                holder.tagFlowLayout.addView(tagItemLayout, params);
                TextView textView = new TextView(context);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                if (mineTagInfos.get(i).is_alike == 1) {
                    textView.setTextColor(0xFFFFFFFF);
                } else {
                    textView.setTextColor(Color.parseColor(mineCatInfo.font_color));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textView.setText(mineTagInfos.get(i).tag_name);
                textView.setMaxLines(1);
                tagItemLayout.addView(textView);
            }
        } else {
            // With a null or empty tag list, the flow is hidden and the category's hint_text is
            // shown instead.
            holder.tagFlowLayout.setVisibility(View.GONE);
            holder.emptyHintView.setVisibility(View.VISIBLE);
            holder.emptyHintView.setText(mineCatInfo.hint_text);
        }

        // With no image url, the row gets 32 dp of left padding and no icon. Otherwise it gets 20
        // dp of padding and the icon is loaded by Glide, caching the source on disk and fitting it
        // centered.
        if (TextUtils.isEmpty(categories.get(pos).img_url)) {
            holder.rootView.setPadding(ViewUtils.dp2px(32), 0, 0, 0);
            holder.tagIconView.setVisibility(View.GONE);
        } else {
            holder.rootView.setPadding(ViewUtils.dp2px(20), 0, 0, 0);
            holder.tagIconView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(categories.get(pos).img_url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .into(holder.tagIconView);
        }

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. pos is captured at bind time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null == categories) ? 0 : categories.size();
    }

    public void setMoreIconVisibility(int moreIconVisibility) {
        this.moreIconVisibility = moreIconVisibility;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Drops the context and empties and discards the list, so getItemCount returns 0 afterwards.
     */
    public void release() {
        context = null;
        if (null != categories) {
            categories.clear();
            categories = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        bindTagHolder((MineTagViewHolder) viewHolder, pos);
    }

    class MineTagViewHolder extends RecyclerView.ViewHolder {
        TextView catNameView;
        TextView emptyHintView;
        ImageView tagIconView;
        FlowLayout tagFlowLayout;
        ImageView moreIconView;
        View rootView;
        View dividerView;
        RelativeLayout flowContainer;

        MineTagViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            catNameView = (TextView) itemView.findViewById(R.id.tv_cat_name);
            emptyHintView = (TextView) itemView.findViewById(R.id.tagEmpty);
            tagIconView = (ImageView) itemView.findViewById(R.id.ivTagIcon);
            tagFlowLayout = (FlowLayout) itemView.findViewById(R.id.tc_my_interests_tag_name);
            moreIconView = (ImageView) itemView.findViewById(R.id.ivMoreIcon);
            dividerView = itemView.findViewById(R.id.divider);
            flowContainer = (RelativeLayout) itemView.findViewById(R.id.flowContainer);

            // Compared with 1, the value of VIEW_TYPE_COMPACT, using the layoutMode current when
            // this holder is built.
            if (layoutMode == 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flowContainer.getLayoutParams();
                lp.leftMargin = ViewUtils.dp2px(220);
                flowContainer.setLayoutParams(lp);
            }
        }
    }

}
