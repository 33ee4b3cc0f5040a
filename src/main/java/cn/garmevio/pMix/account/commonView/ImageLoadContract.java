/*
 * Declares the request passed to ImageLoadHandler for decoding, and a callback for image-ready,
 * index-selection and check-change events.
 */
package cn.garmevio.pMix.account.commonView;

import android.graphics.Bitmap;

public interface ImageLoadContract {

    class ImageRequest {

        public Object source;
        public Object extra;
        public String path;
        public int index;
        /**
         * Defaults to true; the handler copies it into DecodeResult.shouldBlur.
         */
        public boolean enabled = true;

        public ImageRequest() {
        }

    }

    interface ImageLoadCallback {
        public void onImageReady(String path, Bitmap bmp);
        public void onIndexSelected(int index);
        public void onCheckedChanged(int index, boolean checked);
    }
}
