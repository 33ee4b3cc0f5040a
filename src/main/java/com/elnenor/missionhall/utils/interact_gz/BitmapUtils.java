/*
 * Decodes the bundled mh_gaussian_bg drawable into a Bitmap on every call, returning null when the
 * context is null or decoding fails.
 */
package com.elnenor.missionhall.utils.interact_gz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnenor.missionhall.R;

public class BitmapUtils {

    public static Bitmap getBitmapGaussBg(Context context) {
        Bitmap ret = null;
        if (context == null) return ret;

        try {
            ret = BitmapFactory.decodeResource(context.getResources(), R.drawable.mh_gaussian_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
