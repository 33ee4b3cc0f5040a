/*
 * Turns touches on the GL view into translate, rotate and scale of one layer, picked by touchType.
 * One finger moves the layer by the delta since the last event. Two fingers rotate by the change
 * in angle and scale by the change in distance, with pinchX holding the last angle and pinchY the
 * last distance. Each step tells EraserSession a transform happened and forwards it to the h2 from
 * the matching plug, and FRONT also records it in ActionHolder. Unlocked events end with
 * MixManager.notifyChanged.
 */
package cn.garmevio.pMix.gl;

import android.view.MotionEvent;

import cn.garmevio.pMix.blend.ActionHolder;
import cn.garmevio.pMix.preview.ColorPreviewRenderer;
import cn.garmevio.pMix.preview.FilterPreviewRenderer;
import cn.garmevio.pMix.preview.ImagePlug;
import cn.garmevio.pMix.effect.touch.GestureUtils;
import cn.garmevio.pMix.mix.gl.enumerate.TouchType;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.h2;

public class GLTouchManager {

    private static volatile GLTouchManager instance;

    private GPUImageView gpuImageView;
    /**
     * FRONT by default and again after release.
     */
    private TouchType touchType = TouchType.FRONT;
    private float pinchX = 0;
    private float pinchY = 0;
    /**
     * Set by any two-finger move; it blocks one-finger panning until the second pointer lifts, so
     * the remaining finger cannot jump the layer.
     */
    private boolean multiTouch = false;
    private float lastX, lastY;
    /**
     * When true, events are consumed with no transform and no notifyChanged call.
     */
    private boolean locked;

    public static GLTouchManager getInstance() {
        if (instance == null) {
            synchronized (GLTouchManager.class) {
                if (instance == null) {
                    instance = new GLTouchManager();
                }
            }
        }
        return instance;
    }

    private GLTouchManager() {
    }

    public void init(GPUImageView gpuImageView) {
        this.gpuImageView = gpuImageView;
        multiTouch = false;
        bindTouchListener();
    }

    public void bindTouchListener() {
        gpuImageView.setOnTouchListener((v, event) -> {
            return handleTouch(event);
        });
    }

    private void requestRender() {
        if (gpuImageView != null) {
            gpuImageView.e();
        }
    }

    public TouchType getTouchType() {
        return touchType;
    }

    public void setTouchType(TouchType touchType) {
        this.touchType = touchType;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void release() {
        gpuImageView = null;
        this.touchType = TouchType.FRONT;
        this.locked = false;
    }

    public boolean handleTouch(MotionEvent event) {
        if (locked) {
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // The baseline is taken only when exactly two pointers are down.
                if (event.getPointerCount() == 2) {
                    pinchY = GestureUtils.getDistance(event);
                    pinchX = GestureUtils.getAngle(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // During a pointer-up event the count still includes the leaving pointer, so 2
                // here means going from two fingers to one.
                if (event.getPointerCount() == 2) {
                    pinchX = 0;
                    pinchY = 0;
                    if (multiTouch) {
                        // Zeroed so the next one-finger move re-seeds from the new position
                        // instead of a stale one.
                        lastX = 0;
                        lastY = 0;
                        multiTouch = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (event.getPointerCount()) {
                    case 1:
                        if (multiTouch) {
                            break;
                        }
                        // Zero doubles as unset, so a touch exactly at x = 0 or y = 0 re-seeds and
                        // yields a zero delta.
                        if (lastX == 0 || lastY == 0) {
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                        float x = event.getX();
                        float y = event.getY();
                        // E.g. last (100, 200) and now (112, 195) moves the layer by (12, -5).
                        applyTranslation(x - lastX, y - lastY);
                        lastX = x;
                        lastY = y;
                        break;
                    case 2:
                        multiTouch = true;
                        // With no angle baseline the first two-finger move only records one.
                        if (pinchX == 0) {
                            pinchX = GestureUtils.getAngle(event);
                            break;
                        }
                        float currentAngle = GestureUtils.getAngle(event);
                        // E.g. an angle going from 30 to 34 rotates by 4.
                        applyRotation(currentAngle - pinchX);
                        // If the distance baseline is missing, both baselines are set and scaling
                        // waits for the next move.
                        if (pinchY == 0) {
                            pinchX = currentAngle;
                            pinchY = GestureUtils.getDistance(event);
                            break;
                        }
                        float currentDistance = GestureUtils.getDistance(event);
                        // E.g. a finger distance going from 200 to 210 passes +10 to applyScale.
                        applyScale(currentDistance - pinchY);
                        requestRender();
                        // 两个差值都已应用后才更新基准
                        pinchX = currentAngle;
                        pinchY = currentDistance;
                        break;
                }
                break;
        }
        MixManager.getInstance().notifyChanged();
        return true;
    }

    /**
     * Receives the angle change despite its parameter name, and applyScale's parameter receives
     * the distance change.
     */
    private void applyRotation(float distance) {
        EraserSession.getInstance().onTransform();
        switch (touchType) {
            case FRONT:
                // Only FRONT transforms are also recorded in ActionHolder; BACK and MASK change
                // their filter alone.
                rotateTarget(FilterPreviewRenderer.getInstance().getFilter(), distance);
                ActionHolder.getInstance().rotate(distance);
                break;
            case BACK:
                rotateTarget(ImagePlug.getInstance().getFilter(), distance);
                break;
            case MASK:
                rotateTarget(ColorPreviewRenderer.getInstance().getFilter(), distance);
                break;
        }
    }

    private void applyScale(float angle) {
        EraserSession.getInstance().onTransform();
        switch (touchType) {
            case FRONT:
                scaleTarget(FilterPreviewRenderer.getInstance().getFilter(), angle);
                ActionHolder.getInstance().scale(angle);
                break;
            case BACK:
                scaleTarget(ImagePlug.getInstance().getFilter(), angle);
                break;
            case MASK:
                scaleTarget(ColorPreviewRenderer.getInstance().getFilter(), angle);
                break;
        }
    }

    private void applyTranslation(float offsetX, float offsetY) {
        EraserSession.getInstance().onTransform();
        switch (touchType) {
            case FRONT:
                translateTarget(FilterPreviewRenderer.getInstance().getFilter(), offsetX, offsetY);
                ActionHolder.getInstance().translate(offsetX, offsetY);
                break;
            case BACK:
                translateTarget(ImagePlug.getInstance().getFilter(), offsetX, offsetY);
                break;
            case MASK:
                translateTarget(ColorPreviewRenderer.getInstance().getFilter(), offsetX, offsetY);
        }
    }

    /**
     * A render is requested even when the plug has no filter.
     */
    private void rotateTarget(h2 listener, float angle) {
        if (listener != null) {
            listener.c(angle);
        }
        requestRender();
    }

    private void scaleTarget(h2 listener, float angle) {
        if (listener != null) {
            listener.a(angle);
        }
        requestRender();
    }

    private void translateTarget(h2 listener, float offsetX, float offsetY) {
        if (listener != null) {
            listener.b(offsetX, offsetY);
        }
        requestRender();
    }
}
