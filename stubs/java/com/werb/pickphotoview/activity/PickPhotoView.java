/*
 * Stand-in for the PickPhotoView photo-picker library (com.werb.pickphotoview), which no package
 * registry serves: the Builder the app calls, starting PickPhotoActivity for result 21793 with
 * the chosen pictures' paths under "intent_img_list_select".
 */
package com.werb.pickphotoview.activity;

import android.app.Activity;
import android.content.Intent;

public class PickPhotoView {
    public static final int PICK_PHOTO_DATA = 21793;
    public static final String INTENT_IMG_LIST_SELECT = "intent_img_list_select";
    static final String EXTRA_SIZE = "pick_photo_size";

    public static class Builder {
        private final Activity activity;
        private int size = 1;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPickPhotoSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            return this;
        }

        public Builder setType(boolean allPhotos) {
            return this;
        }

        public void start() {
            activity.startActivityForResult(new Intent(activity, PickPhotoActivity.class).putExtra(EXTRA_SIZE, size), PICK_PHOTO_DATA);
        }
    }
}
