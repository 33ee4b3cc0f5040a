/*
 * RecyclerView adapter for one page of emotion images from a single pack. Each cell is an
 * ImageView sized itemSize square, and the first firstRowCount cells get an extra top margin. When
 * showDelete is 0, one more cell is appended at the end showing a delete icon. Image resources
 * come from EmotionResources by pack id and emotion name. Clicks and long clicks go to the
 * OnEmotionClickItemListener, together with this adapter and the cell's position.
 */
package com.elnenor.socialitylib.chat.emotiongifts.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.chat.emotiongifts.listener.OnEmotionClickItemListener;
import com.elnenor.socialitylib.chat.emotiongifts.utils.EmotionResources;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.List;

public class EmotionFactoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> emotions;
    private int packId;
    private int itemSize;
    private int showDelete;//0是显示，1是不显示
    /**
     * Number of leading positions treated as the first row; each gets an 18 dp top margin.
     */
    private int firstRowCount;
    private OnEmotionClickItemListener emotionClickListener;

    public EmotionFactoryAdapter(Context context, List<String> emotions, int packId, int itemSize
                                 , int firstRowCount, int showDelete) {
        this.context = context;
        this.emotions = emotions;
        this.packId = packId;
        this.itemSize = itemSize;
        this.firstRowCount = firstRowCount;
        this.showDelete = showDelete;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder always returns a holder built by createHolder.
        bindHolder((EmotionViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @NonNull
    public EmotionViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View factoryView = inflater.inflate(R.layout.factory_emotion, viewGroup, false);
        return new EmotionViewHolder(factoryView);
    }

    public void bindHolder(@NonNull final EmotionViewHolder holder, final int position) {
        // Both branches set width, height and top margin because a recycled holder may still carry
        // the margin of an earlier first-row cell. The image's parent in factory_emotion must be a
        // LinearLayout for this cast to succeed.
        if (position < firstRowCount) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.topMargin = ViewUtils.dpToPx(context, 18);
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            holder.image.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            holder.image.setLayoutParams(layoutParams);
        }
        if (showDelete == 0){
            // With the delete cell shown, the last position has no entry in emotions. For example,
            // 20 emotions give 21 positions, and position 20 shows the delete icon.
            if (position == getItemCount() - 1) {
                holder.image.setImageResource(R.drawable.compose_emotion_delete);
            } else {
                String emotion = emotions.get(position);
                holder.image.setImageResource(EmotionResources.getInstance().getResourceId(packId, emotion));
            }
        }else{
            String emotion = emotions.get(position);
            holder.image.setImageResource(EmotionResources.getInstance().getResourceId(packId, emotion));
        }
        // Listeners are attached only if one was set before this bind; setting it later reaches
        // only cells bound afterwards. The click reports getLayoutPosition at click time, not the
        // index this cell was bound with.
        if (emotionClickListener != null) {
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = holder.getLayoutPosition();
                    emotionClickListener.onItemClick(EmotionFactoryAdapter.this, view, layoutPosition);
                }
            });
        }
        if (emotionClickListener != null) {
            holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int layoutPosition = holder.getLayoutPosition();
                    emotionClickListener.onItemLongClick(EmotionFactoryAdapter.this, view, layoutPosition);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    public void setOnEmotionClickItemListener(OnEmotionClickItemListener listener) {
        this.emotionClickListener = listener;
    }

    /**
     * position must be below emotions.size(). The delete cell has no emotion, so its position
     * throws IndexOutOfBoundsException.
     */
    public String getEmotion(int position) {
        return emotions.get(position);
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows changes the caller makes to it, plus
        // one for the delete cell when showDelete is 0.
        if (showDelete == 0){
            return emotions.size() + 1;
        }else{
            return emotions.size();
        }
    }

    static class EmotionViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public EmotionViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_emotion);
        }
    }
}
