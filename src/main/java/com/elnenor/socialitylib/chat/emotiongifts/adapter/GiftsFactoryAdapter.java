/*
 * RecyclerView adapter for a grid of gifts laid out three to a row. It tracks one selected
 * position, whose cell is marked selected and whose image pulses through a repeating scale
 * animator. Running animators are kept in a map keyed by position: bindHolder and
 * setSelectedPosition cancel and clear them before starting one for the newly selected cell, and
 * releaseAnimations cancels them. setRecyclerView must be called before any non-selected cell is
 * bound or setSelectedPosition is used, because both look up holders through it. Each cover image
 * loads through Glide; once ready, it hides the spinner and triggers the prompt listener.
 */
package com.elnenor.socialitylib.chat.emotiongifts.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.chat.emotiongifts.listener.OnEmotionClickItemListener;
import com.elnenor.socialitylib.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GiftsFactoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater inflater;
    private ArrayList<IMChatGiftsModel.GiftDetail> gifts;
    //点击事件
    private OnEmotionClickItemListener emotionClickListener;
    //礼物长按监听
    private GiftLongClickPromptListener giftLongClickListener;
    private ScaleAnimation selectedAnimation;
    private ScaleAnimation pulseAnimation;
    /**
     * Maps a position to its scale AnimatorSet. createAnimator adds entries; they are removed when
     * the selection moves or when the selected cell is far off screen.
     */
    private Map<Integer, AnimatorSet> animators = new HashMap<>();

    /**
     * Used to find the holder currently shown at a position; it is null until setRecyclerView is
     * called.
     */
    private RecyclerView recyclerView;

    private int selectedPosition;

    public GiftsFactoryAdapter(Context context, ArrayList<IMChatGiftsModel.GiftDetail> gifts, int selectedPosition) {
        this.context = context;
        this.gifts = gifts;
        this.selectedPosition = selectedPosition;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((GiftViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @NonNull
    public GiftViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View giftsView = inflater.inflate(R.layout.factory_gifts, viewGroup, false);
        return new GiftViewHolder(giftsView);
    }

    public void bindHolder(@NonNull final GiftViewHolder holder, final int position) {
        // Margins assume three columns. First-row cells get a 10 dp top margin, plus a 10 dp
        // bottom margin when all items fit in that single row. The container's parent must be a
        // LinearLayout for the cast.
        if (position < 3) {
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
            containerParams.topMargin = ViewUtils.dpToPx(context, 10);
            containerParams.bottomMargin = getItemCount() <= 3 ? ViewUtils.dpToPx(context, 10) : 0;
            holder.container.setLayoutParams(containerParams);
        } else {
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
            containerParams.topMargin = ViewUtils.dpToPx(context, 4);
            containerParams.bottomMargin = 0;
            // Finds where the last row starts. With 10 items modValue is 1, so only position 9
            // gets the 10 dp bottom margin; with 9 items modValue is 0, so positions 6 to 8 get
            // it.
            int modValue = getItemCount() % 3;
            if (position >= (modValue == 0 ? getItemCount() - 3 : getItemCount() - modValue)) {
                containerParams.bottomMargin = ViewUtils.dpToPx(context, 10);
            }
            holder.container.setLayoutParams(containerParams);
        }

        if (position == selectedPosition) {
            // Binding the selected cell cancels every running animator and empties the map, so
            // only one pulse runs, then starts a fresh animator on this holder's image. Scale is
            // reset to 1 first so a cancelled pulse does not leave the image shrunk.
            holder.container.setSelected(true);
            holder.container.clearAnimation();
            holder.image.setScaleY(1f);
            holder.image.setScaleX(1f);
            Set<Integer> integers = animators.keySet();
            for (Integer key : integers) {
                AnimatorSet animatorSet = animators.get(key);
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
            animators.clear();
            createAnimator(position, holder.image).start();
        } else {
            holder.container.setSelected(false);
            holder.container.clearAnimation();
            holder.image.setScaleY(1f);
            holder.image.setScaleX(1f);
            // If the selected cell has no visible holder and this bind is more than three
            // positions away from it, that cell's animator is cancelled and dropped. It still
            // targets the ImageView it was built with, which may now be reused for another gift.
            // Example: with selection 0, binding position 5 while 0 has no holder cancels it.
            GiftViewHolder viewHolder = (GiftViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
            if (viewHolder == null) {
                if (Math.abs(position - selectedPosition) > 3) {
                    AnimatorSet animatorSet = getAnimator(selectedPosition);
                    if (animatorSet != null) {
                        animators.remove(new Integer(selectedPosition));
                        animatorSet.cancel();
                    }
                }
            }
        }

        final IMChatGiftsModel.GiftDetail giftDetail = gifts.get(position);
        String gifts_label = giftDetail.price;
        String gifts_introduce = giftDetail.title;
        String gifts_type = giftDetail.scene;
        String image_url = giftDetail.cover_img_url;

        holder.consumeLabel.setText(gifts_label + "花蕾");
        holder.description.setText(gifts_introduce);
        holder.typeLabel.setText(gifts_type);

        if (image_url != null) {
            // SOURCE keeps the original download in the disk cache. Both callbacks return false,
            // so Glide still handles the failure or sets the bitmap itself. The spinner is hidden
            // only on success, and the prompt listener then receives the image view and the
            // bind-time position.
            Glide.with(context).load(image_url).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.loading.setVisibility(View.GONE);
                            if (giftLongClickListener != null) {
                                giftLongClickListener.showPrompt(holder.image, position);
                            }
                            return false;
                        }
                    }).into(holder.image);
        } else {
            // With no URL, any pending request on this recycled view is cleared and the old bitmap
            // removed, so the cell does not show a previous gift.
            Glide.clear(holder.image);
            holder.image.setImageDrawable(null);
        }

        if (emotionClickListener != null) {
            // Clicks report the position captured at bind time, not the current layout position.
            // Listeners are attached only if one was set before this bind.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emotionClickListener.onItemClick(GiftsFactoryAdapter.this, view, position);
                }
            });
        }
        if (emotionClickListener != null) {
            holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    emotionClickListener.onItemLongClick(GiftsFactoryAdapter.this, view, position);
                    return false;
                }
            });
        }
    }

    public void setOnEmotionClickItemListener(OnEmotionClickItemListener listener) {
        this.emotionClickListener = listener;
    }

    public void setmOnGiftLongClickPromptListener(GiftLongClickPromptListener listener) {
        this.giftLongClickListener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView image;
        ProgressBar loading;
        TextView description;
        TextView typeLabel;
        TextView consumeLabel;

        public GiftViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_gifts);
            image = itemView.findViewById(R.id.img_gifts);
            loading = itemView.findViewById(R.id.pb_waitLoad);
            description = itemView.findViewById(R.id.tv_giftDescription);
            typeLabel = itemView.findViewById(R.id.tv_giftsType);
            consumeLabel = itemView.findViewById(R.id.tv_flowerConsume);
        }
    }

    /**
     * Receives the cover image view and its position once that gift's image has loaded.
     */
    public interface GiftLongClickPromptListener {
        void showPrompt(View view, int position);
    }

    /**
     * Moves the selection without a full rebind. Every animator is cancelled and the map cleared;
     * each position with a visible holder is then updated directly. Positions without a holder are
     * marked changed, so bindHolder applies the new state when they appear.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        Set<Integer> integers = animators.keySet();
        for (Integer key : integers) {
            AnimatorSet animatorSet = animators.get(key);
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }
        animators.clear();
        for (int i = 0; i < gifts.size(); i++) {
            GiftViewHolder viewHolder = (GiftViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null) {
                viewHolder.image.clearAnimation();
                viewHolder.image.setScaleX(1);
                viewHolder.image.setScaleY(1);
                if (i == selectedPosition) {
                    viewHolder.container.setSelected(true);
                    // The selected cell gets a short shrink on its container plus the repeating
                    // pulse on its image.
                    viewHolder.container.startAnimation(getSelectedAnimation());
                    createAnimator(i, viewHolder.image).start();
                } else {
                    viewHolder.container.setSelected(false);
                    viewHolder.container.clearAnimation();
                    AnimatorSet animatorSet = getAnimator(i);
                    if (animatorSet != null) {
                        animators.remove(new Integer(i));
                        animatorSet.cancel();
                        viewHolder.image.setScaleX(1);
                        viewHolder.image.setScaleY(1);
                    }
                }
            } else {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Returns the stored AnimatorSet for position if one exists; otherwise it builds and stores a
     * new one, which the caller must start. The set scales scaleX and scaleY from 1.0 to 0.7 over
     * 800 ms and back, repeating without end after a 300 ms delay, so one shrink-and-grow cycle
     * takes 1.6 s.
     */
    private AnimatorSet createAnimator(int position, View view) {
        if (!animators.containsKey(new Integer(position))) {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.7f);
            animatorScaleX.setDuration(800);
            animatorScaleX.setRepeatCount(ObjectAnimator.INFINITE);
            animatorScaleX.setRepeatMode(ObjectAnimator.REVERSE);

            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.7f);
            animatorScaleY.setDuration(800);
            animatorScaleY.setRepeatCount(ObjectAnimator.INFINITE);
            animatorScaleY.setRepeatMode(ObjectAnimator.REVERSE);

            animatorSet.playTogether(animatorScaleX, animatorScaleY);
            animatorSet.setStartDelay(300);
            animators.put(new Integer(position), animatorSet);
            return animatorSet;
        } else {
            return animators.get(new Integer(position));
        }
    }

    /**
     * Returns null when no animator is stored for position.
     */
    private AnimatorSet getAnimator(int position) {
        if (animators.containsKey(new Integer(position))) {
            return animators.get(new Integer(position));
        } else {
            return null;
        }
    }

    /**
     * Built once and then shared. It scales from 1.0 to 0.9 about the view's centre in 250 ms and
     * plays once in reverse, so the shrink and return take 500 ms in total.
     */
    private ScaleAnimation getSelectedAnimation() {
        if (selectedAnimation == null) {
            selectedAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            selectedAnimation.setDuration(250);
            selectedAnimation.setRepeatMode(Animation.REVERSE);
            selectedAnimation.setRepeatCount(1);
        }
        return selectedAnimation;
    }

    /**
     * Built once. It scales about the centre from 1.0 to 0.7 in 800 ms and back, repeating
     * Integer.MAX_VALUE times after a 250 ms start offset.
     */
    private ScaleAnimation getPulseAnimation() {
        if (pulseAnimation == null) {
            pulseAnimation = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            pulseAnimation.setDuration(800);
            pulseAnimation.setStartOffset(250);
            pulseAnimation.setRepeatMode(Animation.REVERSE);
            pulseAnimation.setRepeatCount(Integer.MAX_VALUE);
        }
        return pulseAnimation;
    }

    /**
     * Cancels and resets both view animations and nulls them, so the getters build new ones on
     * next use. It then cancels every stored AnimatorSet so that no endless pulse keeps running on
     * the views.
     */
    public void releaseAnimations() {
        if (selectedAnimation != null) {
            selectedAnimation.cancel();
            selectedAnimation.reset();
            selectedAnimation = null;
        }

        if (pulseAnimation != null) {
            pulseAnimation.cancel();
            pulseAnimation.reset();
            pulseAnimation = null;
        }

        Set<Integer> integers = animators.keySet();
        for (int i = 0; i < animators.size(); i++) {
            for (Integer key : integers) {
                AnimatorSet animatorSet = animators.get(key);
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        }
    }
}
