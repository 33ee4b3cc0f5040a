package cn.garmevio.display;

import android.graphics.Bitmap;

/** Loads the picture of a resource (a path or a drawable id) to fit a width and height. */
public interface BitmapLoader {
    Bitmap loadBitmap(Object res, int maxWidth, int maxHeight);
}
