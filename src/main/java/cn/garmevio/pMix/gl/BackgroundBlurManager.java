/*
 * Builds the dark backdrop behind the GL preview and swaps in a blurred render later, held as a
 * process-wide singleton. init stores the context and target view and sets classicMode when the
 * current play type is named 经典合成. It then fades in the flat square bitmap from createBackground.
 * createGradientBackground makes the gradient tile that GLBlockController shows while loading, and
 * loadBlurredBitmap asks GLRenderManager for a frame and shows it on the main thread. release
 * clears every field and the instance, so the next getInstance builds a fresh manager.
 */
package cn.garmevio.pMix.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.assist.PlayAssist;
import cn.garmevio.pMix.play.model.PlayType;

import frame.util.BitmapUtils;
import frame.view.BackGroundBlueView;

public class BackgroundBlurManager {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    private static volatile BackgroundBlurManager instance;

    private Context context;
    private BackGroundBlueView blurView;
    // 是否是经典合成模式
    private boolean classicMode = false;

    private BackgroundBlurManager() {

    }

    public static BackgroundBlurManager getInstance() {
        if (instance == null) {
            synchronized (BackgroundBlurManager.class) {
                if (instance == null) {
                    instance = new BackgroundBlurManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, BackGroundBlueView view) {
        this.context = context;
        blurView = view;

        PlayType data = PlayAssist.getInstance().getPlayType();
        // TextUtils.equals accepts a null name; classicMode is only ever set to true here and only
        // reset in release.
        if (data != null && TextUtils.equals(data.getName(),"经典合成")) {
            classicMode = true;
        }

        blurView.setBitmapWithFade(createBackground());
    }

    public Bitmap createBackground() {
        // Before init or after release this returns null, and init passes the result straight to
        // setBitmapWithFade.
        if (context == null) {
            return null;
        }
        // Both sides read xx_1080, so the bitmap is square; if that dimension resolves to 1080 px
        // it holds 1080*1080*4 = 4,665,600 bytes.
        int w = (int) context.getResources().getDimension(R.dimen.xx_1080);
        int h = (int) context.getResources().getDimension(R.dimen.xx_1080);
        Paint p = new Paint();
        p.setColor(0xff3f8aa4);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0,0,w,h, p);
        // drawColor blends the translucent black over the base color; alpha 0x99 (153/255, about
        // 60%) in classic mode versus 0xd9 (217/255, about 85%) otherwise, so non-classic
        // backgrounds come out darker.
        if (classicMode){
            canvas.drawColor(0x99000000);
        } else {
            canvas.drawColor(0xd9000000);
        }
        return bitmap;
    }

    public Bitmap createGradientBackground() {
        // Needs context from init; GLRenderManager.init initializes this manager before
        // GLBlockController, which calls this method from startLoadingAnim.
        int w = (int) context.getResources().getDimension(R.dimen.xx_1080);
        int h = (int) context.getResources().getDimension(R.dimen.yy_1920);
        int dts = (int) context.getResources().getDimension(R.dimen.xx_132);
        // 创建渐变
        Paint p = new Paint();
        // Vertical gradient over the full height h with stops at 0, 25%, 50% and 100%; drawRect
        // stays inside 0..h, so MIRROR tiling never shows.
        LinearGradient mShader = new LinearGradient(0, 0, 0, h,
                new int[] {
                        0xff3f8aa4,
                        0xff73b2b1,
                        0xff447487,
                        0xff2a3c47 },
                new float[] { 0.0f, 0.25f, 0.5f, 1.0f },
                Shader.TileMode.MIRROR);
        p.setShader(mShader);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0,0,w,h, p);
        if (classicMode){
            canvas.drawColor(0x99000000);
        } else {
            canvas.drawColor(0xd9000000);
        }
        // A faint white wash goes on after the darkening tint, over the whole tall bitmap.
        canvas.drawColor(0x0dffffff);
        // The result is square w by w; drawing at y = -dts shifts the tall bitmap up, e.g. with w
        // = 1080 and dts = 132 the rows 132..1211 of the gradient are kept.
        Bitmap res = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas resCanvas = new Canvas(res);
        resCanvas.drawBitmap(bitmap,0,-dts, null);

        // The intermediate bitmap is recycled once copied; only res reaches the caller.
        BitmapUtils.recycleBitmap(bitmap);
        return res;
    }


    // 渲染后在主线程显示虚化背景
    public void loadBlurredBitmap(boolean anim) {
        // Display is posted to the main handler because views must be touched on the UI thread;
        // anim is passed as the render flag, so when true renderWithCallback also calls e() on the
        // view.
        GLRenderManager.getInstance().renderWithCallback(bitmap -> {
            CoreApplication.getInstance().mainHandler.post(() -> {
                showBitmap(bitmap);
            });
        }, anim);
    }

    /**
     * Nulling instance makes later getInstance calls build a new manager; a caller still holding
     * this object gets a no-op from showBitmap.
     */
    public void release() {
        blurView = null;
        context = null;
        instance = null;
        classicMode = false;
    }

    private void showBitmap(Bitmap bitmap) {
        // Skips a frame that arrives after release has cleared the view.
        if (blurView != null) {
            blurView.blurBackground(bitmap);
        }
    }
}
