package cn.garmevio.pMix.home.listener;

/**
 * Told how far the side panel is open: 0 closed, 1 open.
 */
public interface SlideProgressListener {
    void onProgress(float progress);
}
