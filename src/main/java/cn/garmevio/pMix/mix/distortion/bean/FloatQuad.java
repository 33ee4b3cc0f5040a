/*
 * Mutable holder for four public float edge values, left, top, right and bottom, set by the
 * constructor.
 */
package cn.garmevio.pMix.mix.distortion.bean;

public class FloatQuad {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public FloatQuad(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
