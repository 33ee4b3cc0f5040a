package cn.garmevio.pMix.advert.output.listener;

/**
 * 广告资源加载监听
 */
public interface AdvertLoadListener {
    /**
     * 广告资源加载完成
     */
    void onAllLoaded();
}
