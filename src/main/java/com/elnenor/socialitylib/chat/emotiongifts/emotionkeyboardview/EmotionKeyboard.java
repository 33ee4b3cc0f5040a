/*
 * Wires a bottom panel holding a ViewPager to up to three page buttons. After the views are bound,
 * prepare hides the panel and build attaches the click listeners. Both read emotionLayout, and the
 * button listeners also read pager, so those must be bound first. A page button shows its page, or
 * hides the panel when that page is already showing. The return button, a tap on the input field
 * and back all hide the panel.
 */
package com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.elnenor.socialitylib.util.ViewUtils;

/**
 * The chat's bottom panel in place of the soft keyboard: the emotion button shows page 0, the gift
 * button page 1, the one-key button page 2; the same button again (or the return button, or back)
 * hides the panel.
 */
public class EmotionKeyboard {
    private final Activity activity;
    private View emotionLayout;
    private ViewPager pager;
    private View contentView;
    private EditText editText;
    private View controlLayout;
    /**
     * Index is the pager page: 0 emotion, 1 gift, 2 one-key. An unbound slot stays null and gets
     * no listener.
     */
    private final View[] pageButtons = new View[3];
    private View giftReturnButton;

    private EmotionKeyboard(Activity activity) { this.activity = activity; }

    public static EmotionKeyboard with(Activity activity) { return new EmotionKeyboard(activity); }

    public EmotionKeyboard setEmotionLayout(View v) { emotionLayout = v; return this; }

    public EmotionKeyboard bindViewPager(ViewPager v) { pager = v; return this; }

    public EmotionKeyboard bindContentView(View v) { contentView = v; return this; }

    public EmotionKeyboard bindEditText(EditText v) { editText = v; return this; }

    public EmotionKeyboard bindEmotionButton(View v) { pageButtons[0] = v; return this; }

    public EmotionKeyboard bindGiftButton(View v) { pageButtons[1] = v; return this; }

    public EmotionKeyboard bindOneKeyButton(View v) { pageButtons[2] = v; return this; }

    public EmotionKeyboard bindGiftReturnButton(View v) { giftReturnButton = v; return this; }

    public EmotionKeyboard bindControlLayout(View v) { controlLayout = v; return this; }

    /** The window resizes for the soft keyboard and the panel starts hidden. */
    public EmotionKeyboard prepare() {
        // Resizing the window for the soft keyboard keeps the input above it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        emotionLayout.setVisibility(View.GONE);
        return this;
    }

    public EmotionKeyboard build() {
        for (int i = 0; i < pageButtons.length; i++) {
            // A final copy so each listener keeps its own page number.
            final int page = i;
            if (pageButtons[i] == null) continue;
            pageButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with page 1 showing, the gift button hides the panel, while the
                    // emotion button switches to page 0 and leaves it visible.
                    if (emotionLayout.getVisibility() == View.VISIBLE && pager.getCurrentItem() == page) {
                        hideEmotionLayout();
                    } else {
                        // The soft keyboard is hidden first so it and the panel never cover the
                        // screen together.
                        ViewUtils.hideSoftInput(activity);
                        // false jumps straight to the page with no swipe animation.
                        pager.setCurrentItem(page, false);
                        emotionLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if (giftReturnButton != null) {
            giftReturnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmotionLayout();
                }
            });
        }
        if (editText != null) {
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the field hides the panel so the soft keyboard can take its place.
                    hideEmotionLayout();
                }
            });
        }
        return this;
    }

    public void hideEmotionLayout() { emotionLayout.setVisibility(View.GONE); }

    /** Hides the panel on back; true when it was showing. */
    public boolean interceptBackPress() {
        // Returns false without consuming back when the panel is hidden, so the activity handles
        // it as usual.
        if (emotionLayout.getVisibility() != View.VISIBLE) return false;
        hideEmotionLayout();
        return true;
    }
}
