/*
 * Backs a horizontal RecyclerView of 44 dp square icons taken from a shared list of
 * EmotionGiftsCheckedModel. Each item's isSelected flag decides its grey or clear background.
 * Clicks and long clicks are passed to one OnClickItemListener with the item's position and the
 * same list. The caller changes the flags in that list, then calls changeSelection to redraw the
 * two affected items and scroll to the new one.
 */
package com.elnenor.socialitylib.chat.emotiongifts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnenor.socialitylib.bean.chatmodel.EmotionGiftsCheckedModel;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.List;

/** The tab strip under the gift pages: one icon per gift group, the selected one highlighted. */
public class HorizontalRVAdapter extends RecyclerView.Adapter<HorizontalRVAdapter.Holder> {
    private final Context context;
    private final List<EmotionGiftsCheckedModel> models;
    private OnClickItemListener listener;
    /**
     * Only used by changeSelection, which scrolls it when bindRecyclerView has been called.
     */
    private RecyclerView recyclerView;

    public interface OnClickItemListener {
        /**
         * The list passed is the adapter's own list, not a copy, so flag changes made here show up
         * on the next bind.
         */
        void onItemClick(View view, int position, List<EmotionGiftsCheckedModel> checkedModels);

        void onItemLongClick(View view, int position, List<EmotionGiftsCheckedModel> checkedModels);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View v) { super(v); }
    }

    public HorizontalRVAdapter(Context context, List<EmotionGiftsCheckedModel> models) {
        this.context = context;
        this.models = models;
    }

    public void setOnClickItemListener(OnClickItemListener l) { listener = l; }

    public void bindRecyclerView(RecyclerView rv) { recyclerView = rv; }

    /**
     * Only redraws and scrolls. The isSelected flags must already be updated in the list, or
     * nothing visibly changes.
     */
    public void changeSelection(int oldPosition, int newPosition) {
        notifyItemChanged(oldPosition);
        notifyItemChanged(newPosition);
        if (recyclerView != null) recyclerView.scrollToPosition(newPosition);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        int size = ViewUtils.dp2px(context, 44f);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        EmotionGiftsCheckedModel m = models.get(position);
        ImageView image = (ImageView) holder.itemView;
        // The grey background is the only mark of the selected item.
        image.setBackgroundColor(m.isSelected ? Color.LTGRAY : Color.TRANSPARENT);
        // A non-empty URL is loaded with Glide and takes precedence. Otherwise the model's own
        // drawable is shown.
        if (m.imgUrl != null && !m.imgUrl.isEmpty()) Glide.with(context).load(m.imgUrl).into(image);
        else image.setImageDrawable(m.icon);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, because
                // the holder may be rebound to another item. During a layout change it can be
                // RecyclerView.NO_POSITION.
                if (listener != null) listener.onItemClick(v, holder.getAdapterPosition(), models);
            }
        });
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onItemLongClick(v, holder.getAdapterPosition(), models);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() { return models == null ? 0 : models.size(); }
}
