package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.graphics.Bitmap;

/** One second of the trim strip and its thumbnail, once loaded. */
public class FrameItem {
    public Bitmap thumb;
}
