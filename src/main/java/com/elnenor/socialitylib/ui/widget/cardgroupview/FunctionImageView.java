/*
 * Image view that shows one of three video-control icons, picked by an int type passed to
 * setViewType, and remembers which type it was last given.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.elnenor.socialitylib.R;

public class FunctionImageView extends AppCompatImageView {
    /**
     * Starts as TYPE_LOADING, but no icon is drawn until setViewType is called.
     */
    private int viewType = TYPE_LOADING;
    public static final int TYPE_LOADING = 0;
    public static final int TYPE_PAUSE = 1;
    public static final int TYPE_PLAY = 2;

    public FunctionImageView(Context context) {
        super(context);
    }

    public FunctionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // A value other than the three constants is still stored, yet the image stays as it was.
        switch (viewType) {
            case TYPE_LOADING:
                setImageResource(R.drawable.match_video_loading_icon);
                break;
            case TYPE_PAUSE:
                setImageResource(R.drawable.match_video_pause_icon);
                break;
            case TYPE_PLAY:
                setImageResource(R.drawable.match_video_play_icon);
                break;
        }
    }
}
