/*
 * Callback that carries a horizontal and a vertical offset change as two floats.
 */
package cn.garmevio.photoview;

public interface OffsetListener {
    void onOffsetChanged(float dx, float dy);
}
