package pmix.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.utils.JniUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native picture reader (libutilitys, not in the tree) that cn.garmevio.utils.JniUtils
 * loads; set for every test in robolectric.properties, and kept beside the server stand-in so that
 * every test build compiles it. It decodes the file with BitmapFactory.
 */
@Implements(JniUtils.class)
public class ShadowJniUtils {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static Bitmap readAlphaBitmap(byte[] path, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(new String(path), opts);
    }
}
