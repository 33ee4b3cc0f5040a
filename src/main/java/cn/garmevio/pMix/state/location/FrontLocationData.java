/*
 * Plain mutable holder for a front layer's placement: a distortion bitmap, shown position, scale
 * per axis and rotation, a post offset, scale and rotation, and two flip flags. There is no logic
 * beyond the accessors and the two toggles.
 */
package cn.garmevio.pMix.state.location;

import android.graphics.Bitmap;

public class FrontLocationData {
    /**
     * Held by reference; the setter and getter pass the same Bitmap object, with no copy or
     * recycle here.
     */
    private Bitmap distortionBitmap ;

    private float showX ;

    private float showY ;

    private float showScaleX ;

    private float showScaleY ;

    private float rotation ;

    private float postX ;

    private float postY ;

    /**
     * Defaults to 1, while every other number starts at 0 and every flag at false.
     */
    private float postScale = 1 ;

    private float postRotation ;

    /**
     * The flip flags have no setters and change only through the toggles, so each toggle call
     * flips the stored value and calling one twice restores it.
     */
    private boolean turnHorizontal ;

    private boolean turnVertical ;

    public Bitmap getDistortionBitmap() {
        return distortionBitmap;
    }

    public void setPostScale(float postScale) {
        this.postScale = postScale;
    }

    public void setPostX(float postX) {
        this.postX = postX;
    }

    public float getPostX() {
        return postX;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setShowScaleX(float showScaleX) {
        this.showScaleX = showScaleX;
    }

    public float getShowScaleX() {
        return showScaleX;
    }

    public void setShowX(float showX) {
        this.showX = showX;
    }

    public float getShowX() {
        return showX;
    }

    public float getShowY() {
        return showY;
    }

    public boolean isTurnHorizontal() {
        return turnHorizontal;
    }

    public boolean isTurnVertical() {
        return turnVertical;
    }

    public  void toggleTurnHorizontal() {
        this.turnHorizontal = !this.turnHorizontal ;
    }

    public  void toggleTurnVertical() {
        this.turnVertical = !this.turnVertical ;
    }

    @Override
    public String toString() {
        // The labels for the show fields and rotation carry an Init suffix that the field names
        // lack, so log text and field names differ.
        return "FrontLocationData{" +
                "distortionBitmap=" + distortionBitmap +
                ", showXInit=" + showX +
                ", showYInit=" + showY +
                ", showScaleXInit=" + showScaleX +
                ", showScaleYInit=" + showScaleY +
                ", rotationInit=" + rotation +
                ", postX=" + postX +
                ", postY=" + postY +
                ", postScale=" + postScale +
                ", postRotation=" + postRotation +
                ", isTurnHorizontal=" + turnHorizontal +
                ", isTurnVertical=" + turnVertical +
                '}';
    }

    public void setDistortionBitmap(Bitmap distortionBitmap) {
        this.distortionBitmap = distortionBitmap;
    }

    public float getPostRotation() {
        return postRotation;
    }

    public float getPostScale() {
        return postScale;
    }

    public void setPostY(float postY) {
        this.postY = postY;
    }

    public float getPostY() {
        return postY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setShowScaleY(float showScaleY) {
        this.showScaleY = showScaleY;
    }

    public float getShowScaleY() {
        return showScaleY;
    }

    public void setShowY(float showY) {
        this.showY = showY;
    }

    public void setPostRotation(float postRotation) {
        this.postRotation = postRotation;
    }

}
