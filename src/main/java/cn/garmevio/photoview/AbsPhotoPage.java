package cn.garmevio.photoview;

import android.content.Context;
import android.widget.FrameLayout;

/** One page of a photo browser: a zoomable photo view that subclasses fill from the page's data. */
public abstract class AbsPhotoPage extends FrameLayout {
    protected PhotoView photoView;

    public AbsPhotoPage(Context context) {
        super(context);
        photoView = new PhotoView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the page's data (as the adapter converted it). */
    public abstract void setData(Object data);

    /** New data for a page already shown. */
    public void updateData(Object data) { }

    /** Data handed to a page already shown. */
    public void handleData(Object data) { }

    /** The page left the browser. */
    public void release() { }

    /** The page is no longer the one shown: its zoom goes back. */
    public void reset() {
        photoView.resetMatrix();
    }
}
