package cn.garmevio.pMix.play.listener;

/**
 * 素材下载进度回调
 */
public interface ProgressListener {
    /**
     * 下载进度变化回调
     */
    void onProgress(int progress);
}
