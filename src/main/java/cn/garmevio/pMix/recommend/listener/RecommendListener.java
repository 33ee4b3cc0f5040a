/*
 * Receives a parsed recommendation list once RecommendTask has one.
 */
package cn.garmevio.pMix.recommend.listener;

import cn.garmevio.pMix.recommend.bean.RecommendBean;

import java.util.List;

public interface RecommendListener {
    void onRecommendLoaded(List<RecommendBean> list);
}
