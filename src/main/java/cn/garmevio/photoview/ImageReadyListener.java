/*
 * Callback that is handed an ImageView once its image is ready.
 */
package cn.garmevio.photoview;

import android.widget.ImageView;

public interface ImageReadyListener {
    void onImageReady(ImageView view);
}
