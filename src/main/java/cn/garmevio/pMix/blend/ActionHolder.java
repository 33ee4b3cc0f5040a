/*
 * Holds one shared FrontLocationData that gesture and adjustment calls change in place. initAction
 * creates it from a bitmap and a SuperLocation. The scale, translate, rotate, flip and value
 * setters change its post fields, getFrontAction hands it out, and release drops it. Every mutator
 * does nothing before initAction or after release.
 */
package cn.garmevio.pMix.blend;

import android.graphics.Bitmap;

import cn.garmevio.pMix.gl.GLSizeManager;
import cn.garmevio.pMix.state.location.FrontLocationData;

import jp.co.cyberagent.android.gpuimage.SuperLocation;

public class ActionHolder {
    /**
     * volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built instance.
     */
    private volatile static ActionHolder instance = null;

    private FrontLocationData action;

    private ActionHolder() {
    }

    public static ActionHolder getInstance() {
        if (instance == null) {
            synchronized (ActionHolder.class) {
                if (instance == null) {
                    instance = new ActionHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new object each time, so edits made to the previous one are dropped rather than
     * carried over.
     */
    public void initAction(Bitmap bitmap, SuperLocation location) {
        action = new FrontLocationData();
        action.setDistortionBitmap(bitmap);
        action.setRotation(location.f());
        action.setShowX(location.n());
        action.setShowY(location.o());
        action.setShowScaleX(location.l());
        action.setShowScaleY(location.m());
    }

    public FrontLocationData getFrontAction() {
        return action;
    }

    /**
     * Turns a signed distance into a multiplying factor relative to the frame width. With width
     * 1080, scale 540 gives 540*2/1080+1 = 2, scale -540 gives 1/(1+1) = 0.5, and 0 gives 1, so
     * equal and opposite calls cancel out.
     */
    public void scale(float scale) {
        int width = GLSizeManager.getInstance().getFrameWidth();
        float ratio;
        if (scale > 0) {
            ratio = (scale * 2) / width + 1;
        } else {
            ratio = 1 / (1 - (scale * 2) / width);
        }
        // The field is read once into a local, so a release() on another thread cannot null it
        // between the check and the update.
        FrontLocationData current = action;
        if (current != null) {
            current.setPostScale(ratio * current.getPostScale());
        }
    }

    public void setOpacity(float opacity) {
        FrontLocationData current = action;
        if (current != null) {
            current.setPostRotation(opacity);
        }
    }

    public void setIntensity(float intensity) {
        FrontLocationData current = action;
        if (current != null) {
            current.setPostScale(intensity * current.getPostScale());
        }
    }

    public void applyFlipHorizontal() {
        FrontLocationData current = action;
        if (current != null) {
            current.toggleTurnHorizontal();
        }
    }
    public void applyFlipVertical() {
        FrontLocationData current = action;
        if (current != null) {
            current.toggleTurnVertical();
        }
    }




    public void translate(float dx, float dy) {
        FrontLocationData current = action;
        if(current != null){
            current.setPostX(dx + current.getPostX());
            current.setPostY(dy + current.getPostY());
        }
    }
    public void rotate(float sx) {
        FrontLocationData current = action;
        if(current != null){
            current.setPostRotation(sx + current.getPostRotation());
        }
    }
    public void release(){
        action = null;
    }
}
