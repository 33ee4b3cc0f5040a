/*
 * Pairs an icon view with a ChoseTextCardView that share one position, and forwards events from
 * both to a single ChoseItemListener tagged with that position. A click on either view becomes
 * onItemClicked. The start of a card animation becomes onItemAnimationStarted and its end becomes
 * onItemReselected. setSelected keeps a selected flag and passes only real changes on to the
 * card's expanded state.
 */
package frame.view.choose;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 封装卡片元素，包括图标和卡片表示；
 */
public class ChoseCardItem {
    private ImageView imageView;
    private ChoseTextCardView card;
    private int position;
    private boolean selected;

    /**
     * Assigned after construction, and every forwarder checks it for null, so events that arrive
     * before setListener are dropped.
     */
    private ChoseItemListener listener;

    /**
     * Both views must be non-null because bindListeners dereferences them right away.
     */
    public ChoseCardItem(ImageView imageView, ChoseTextCardView card, int position) {
        this.imageView = imageView;
        this.card = card;
        this.position = position;

        bindListeners();
    }

    public void reset() {
    }

    public void setBitmap(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private void bindListeners() {
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClicked(position);
            }
        });

        card.setChoseTextViewListener(new ChoseTextCardView.ChoseTextViewListener() {
            @Override
            public void onCardClicked() {
                if (listener != null) {
                    listener.onItemClicked(position);
                }
            }

            @Override
            public void onAnimationStarted(boolean newStatus) {
                if (listener != null) {
                    listener.onItemAnimationStarted(position, newStatus);
                }
            }

            // The end of a card animation is reported as a reselection that carries the card's new
            // expanded state.
            @Override
            public void onAnimationFinished(boolean newStatus) {
                if (listener != null) {
                    listener.onItemReselected(position, newStatus);
                }
            }
        });
    }

    public void setListener(ChoseItemListener listener) {
        this.listener = listener;
    }

    /**
     * expand is passed to the card as its needsAnimation flag, so true animates the height change
     * and false applies it on the next draw.
     */
    public void setSelected(boolean selected, boolean expand) {
        // Repeating the current value does nothing, so for example a second setSelected(true,
        // true) does not restart the expand animation.
        if (this.selected != selected) {
            this.selected = selected;
            if (card != null) {
                card.setExpanded(selected, expand);
            }
        }
    }

    public interface ChoseItemListener {
        void onItemClicked(int position);

        void onItemAnimationStarted(int position, boolean expand);

        void onItemReselected(int position, boolean expand);
    }
}
