package cn.garmevio.pMix.advert.output.listener;

/**
 * 广告结果返回接口
 */
public interface AdvertResultListener {
    /**
     * 广告数据信息已返回，可以获取数据
     *
     * @param data 返回的数据
     */
    void onResult(String data);
}
