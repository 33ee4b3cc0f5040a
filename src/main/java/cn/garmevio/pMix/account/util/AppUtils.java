package cn.garmevio.pMix.account.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** Screen captures for the login page's frosted background. */
public class AppUtils {
    /** The activity's window drawn into a bitmap with maskColor over it; null when nothing is laid out. */
    public static Bitmap getScreenBitmap(Context context, int maskColor) {
        if (!(context instanceof Activity)) return null;
        View view = ((Activity) context).getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        canvas.drawColor(maskColor);
        return bitmap;
    }

    /** A frosted copy at most maxSize wide: scaled down sixteen times and back up with filtering. */
    public static Bitmap makeGlassBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) return null;
        float scale = Math.min(1f, maxSize / (float) bitmap.getWidth());
        int w = Math.max(1, (int) (bitmap.getWidth() * scale)), h = Math.max(1, (int) (bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 16), Math.max(1, h / 16), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void openInBrowser(Context context, String url) {
        cn.garmevio.tianutils.AppUtils.openInBrowser(context, url);
    }

    /** One turn a second about the centre, repeated. */
    public static RotateAnimation createRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    public static AlphaAnimation createAlphaAnimation(float from, float to, int duration) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
