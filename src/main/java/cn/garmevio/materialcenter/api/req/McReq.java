/*
 * Gives the screens request calls that take no context argument: each one reads the context from
 * the MaterialCenterConfiguration singleton at call time. The material lookups go through
 * McInternalReq. The download count and the new-article check build their own route and pairs and
 * send them through ApiReq.get.
 */
package cn.garmevio.materialcenter.api.req;

import java.util.HashMap;
import java.util.Map;

import cn.garmevio.materialcenter.MaterialCenterConfiguration;
import cn.garmevio.materialcenter.api.ApiReq;
import cn.garmevio.materialcenter.api.McInternalReq;
import cn.garmevio.materialcenter.api.entity.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.materialcenter.entity.GetIsNewArticleInfo;
import cn.garmevio.materialcenter.entity.MaterialInfos;

/**
 * The material centre's requests for its screens: McInternalReq's calls with the configured context.
 */
public class McReq {

    public static void getFeatures(ReqListener<MaterialInfos> listener) {
        McInternalReq.getFeatures(MaterialCenterConfiguration.getInstance().getContext(), listener);
    }

    public static void getCategories(ReqListener<MaterialInfos> listener) {
        McInternalReq.getCategories(MaterialCenterConfiguration.getInstance().getContext(), listener);
    }

    public static void getTheme(String themeId, ReqListener<MaterialInfos> listener) {
        McInternalReq.getTheme(MaterialCenterConfiguration.getInstance().getContext(), themeId, listener);
    }

    public static void getMaterial(String artId, ReqListener<MaterialInfos> listener) {
        // Looks a material up by its article id alone; McInternalReq's extra argument is left
        // null.
        McInternalReq.getMaterial(MaterialCenterConfiguration.getInstance().getContext(), artId, null, listener);
    }

    public static void getMaterialsByTag(String tagName, int page, ReqListener<MaterialInfos> listener) {
        McInternalReq.getMaterialsByTag(MaterialCenterConfiguration.getInstance().getContext(), tagName, page, listener);
    }

    /** Counts one download of the material on the server. */
    public static void statisticsDownloads(String artId, ReqListener<BaseRespInfo> listener) {
        // The only route parameter is art_id; only the status fields are parsed from the answer,
        // as a plain BaseRespInfo.
        Map<String, String> pairs = new HashMap<>();
        pairs.put("art_id", artId);
        ApiReq.get(MaterialCenterConfiguration.getInstance().getContext(), "Article/StatisticsDownloads", pairs, listener, BaseRespInfo.class);
    }

    /** Asks when the material centre last got a new article. */
    public static void getIsNewArticle(ReqListener<GetIsNewArticleInfo> listener) {
        // No route parameters of its own are sent; an empty map is passed rather than null, and
        // the update time is read from the answer as GetIsNewArticleInfo.
        ApiReq.get(MaterialCenterConfiguration.getInstance().getContext(), "Article/GetIsNewArticle", new HashMap<String, String>(), listener, GetIsNewArticleInfo.class);
    }
}
