package cn.garmevio.photoview;

public interface ScaleCallback {
    /**
     * Receives the scale value that has just been set.
     */
    void onScaleSet(float scale);
}
