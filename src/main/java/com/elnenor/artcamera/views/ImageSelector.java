/*
 * Builds a full-width popup holding a horizontally scrolling row of square cells: a "+" cell
 * first, then one thumbnail per bitmap, each as wide and tall as the given height. A tap on any
 * cell dismisses the popup before telling the listener, and every dismissal, whether by tap or
 * otherwise, reaches the close listener. Both listeners are read at tap time, so they can be set
 * after construction.
 */
package com.elnenor.artcamera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The strip of a material's pictures shown under a picture slot: "+" asks for a photo from the
 * album, a thumbnail chooses that picture; closing tells the close listener.
 */
public class ImageSelector {
    private final PopupWindow popup;
    private final View anchor;
    private final int top;
    private ImageSelectorListener listener;
    private ImageSelectorCloseListener closeListener;

    public ImageSelector(Context context, List<Bitmap> bitmaps, View anchor, int top, int bottomSpace, int height, boolean isBack) {
        this.anchor = anchor;
        this.top = top;
        LinearLayout strip = new LinearLayout(context);
        strip.setBackgroundColor(Color.argb(200, 0, 0, 0));
        // Clamped to at least 1, so the cell size and popup height stay positive for a zero or
        // negative height.
        int size = Math.max(height, 1);
        TextView pick = new TextView(context);
        pick.setText("+");
        pick.setTextColor(Color.WHITE);
        pick.setTextSize(28);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup field is assigned at the end of the constructor but is read only on a
                // tap, after the popup is shown. Dismissing first makes onClosed run before
                // onPickRequested.
                popup.dismiss();
                if (listener != null) listener.onPickRequested();
            }
        });
        strip.addView(pick, new LinearLayout.LayoutParams(size, size));
        for (int i = 0; i < bitmaps.size(); i++) {
            // Bitmap i sits in child i + 1 of the strip, because the "+" cell is child 0.
            final int index = i;
            ImageView thumb = new ImageView(context);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageBitmap(bitmaps.get(i));
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) listener.onImageSelected(index);
                }
            });
            strip.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.addView(strip);
        // The popup's height equals the cell size, and openAt uses it as the cell width.
        popup = new PopupWindow(scroll, ViewGroup.LayoutParams.MATCH_PARENT, size, true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (closeListener != null) closeListener.onClosed();
            }
        });
    }

    /** Opens the strip scrolled to the picture at index. */
    public void openAt(final int index) {
        popup.showAtLocation(anchor, android.view.Gravity.TOP | android.view.Gravity.START, 0, top);
        // The scroll is posted so it runs after the shown content is laid out. Example: with cell
        // size 120 and index 3, it scrolls to x 360, the left edge of bitmap 2's cell, so picture
        // 3 appears one cell in from the left.
        popup.getContentView().post(new Runnable() {
            @Override
            public void run() {
                ((HorizontalScrollView) popup.getContentView()).scrollTo(index * popup.getHeight(), 0);
            }
        });
    }

    public void setListener(ImageSelectorListener listener) {
        this.listener = listener;
    }

    public void setCloseListener(ImageSelectorCloseListener listener) {
        closeListener = listener;
    }

    public interface ImageSelectorListener {
        void onPickRequested();

        void onImageSelected(int index);
    }

    public interface ImageSelectorCloseListener {
        void onClosed();
    }
}
