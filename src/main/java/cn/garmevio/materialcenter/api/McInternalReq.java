package cn.garmevio.materialcenter.api;

import android.content.Context;

import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.materialcenter.entity.MaterialInfos;

import java.util.HashMap;
import java.util.Map;

/**
 * 对外，不公开的接口，这里实例化时，需要设置参数的值
 */
public class McInternalReq {

    /**
     * 获取精选素材的列表
     * @param context
     * @param listener
     */
    public static void getFeatures(Context context, ReqListener<MaterialInfos> listener){
        // is_beta follows the configuration's debug-data flag at call time, so build() must run
        // first for the intended value.
        Map<String, String> pairs = new HashMap<>();
        pairs.put("is_beta", MaterialCenterApiConfiguration.getInstance().getDebugDataInd());
        ApiReq.get(context, "Template/GetTemplateList", pairs, listener, MaterialInfos.class);
    }



    /**
     * 获取分类信息列表
     * @param context
     * @param listener
     */
    public static void getCategories(Context context, ReqListener<MaterialInfos> listener){
        Map<String, String> pairs = new HashMap<>();
        pairs.put("is_beta", MaterialCenterApiConfiguration.getInstance().getDebugDataInd());
        ApiReq.get(context, "Template/GetTypeList", pairs, listener, MaterialInfos.class);
    }


    /**
     * 根据专题ID，获取专题内容
     * @param context
     * @param listener
     */
    public static void getTheme(Context context, String themeId, ReqListener<MaterialInfos> listener){
        Map<String, String> pairs = new HashMap<>();
        // A null themeId is stored in the map as is, because HashMap accepts null values.
        pairs.put("theme_id", themeId);
        ApiReq.get(context, "Theme/GetThemeInfo", pairs, listener, MaterialInfos.class);
    }



    /**
     * 根据素材ID，获取素材详细信息
     * @param context
     * @param artId
     * @param listener
     */
    public static void getMaterial(Context context, String artId, final String searchKey, ReqListener<MaterialInfos> listener){
        Map<String, String> pairs = new HashMap<>();
        pairs.put("art_id", artId);
        // searchKey may be null and is passed on unchanged in the map.
        pairs.put("search_key", searchKey);
        ApiReq.get(context, "Article/GetArticleInfo", pairs, listener, MaterialInfos.class);
    }



    /**
     * 根据素材标签，获取素材列表。每页默认15条记录
     * @param context
     * @param tagName tag_name
     * @param page 第几页，起始页码是1
     * @param listener
     */
    public static void getMaterialsByTag(Context context, String tagName, int page, ReqListener<MaterialInfos> listener) {
        // Defaults page_size to 15.
        getMaterialsByTag(context, tagName, page, 15, listener);
    }

    /**
     * 根据素材标签，获取素材列表。
     * @param context
     * @param tagName tag_name
     * @param page 第几页，起始页码是1
     * @param limit 在该API内，为page_size
     * @param listener
     */
    public static void getMaterialsByTag(Context context, String tagName, int page, int limit, ReqListener<MaterialInfos> listener) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("tag_name", tagName);
        // Pages start at 1. page is sent as given, so 0 or a negative value goes to the server
        // unchanged.
        pairs.put("page", page + "");
        pairs.put("page_size",limit+"");
        ApiReq.get(context, "Article/GetArticleInfoFromTag", pairs, listener, MaterialInfos.class);
    }



    /**
     * 获取素材列表。每页默认10条记录
     * @param context
     * @param catId 分类的值
     * @param page 第几页，起始页码是1
     * @param listener
     */
    public static void getArticles(Context context, int catId, int page, ReqListener<MaterialInfos> listener) {
        // Defaults to 10 per page with b_count false.
        getArticles(context, catId, page, 10, false, listener);
    }

    /**
     * 获取素材列表
     * @param context
     * @param catId 分类的值
     * @param page 第几页，起始页码是1
     * @param limit 显示条数,页大小
     * @param bCount 是否分页 true--分页 false--不分页
     * @param listener
     */
    public static void getArticles(Context context, int catId, int page, int limit, boolean bCount, ReqListener<MaterialInfos> listener) {
        Map<String, String> pairs = new HashMap<>();
        pairs.put("cat_id", catId + "");
        // This endpoint names the page parameter "p", while GetArticleInfoFromTag names it "page".
        pairs.put("p", page + "");
        pairs.put("page_size", limit + "");
        // bCount is sent as the text "true" or "false".
        pairs.put("b_count", bCount+"");
        ApiReq.get(context, "Source/GetArticleList", pairs, listener, MaterialInfos.class);
    }


    /**
     * 根据作者ID获取对合的素材列表；每页默认15条记录
     * @param context
     * @param userId user_id
     * @param page 第几页，起始页码是1
     * @param listener
     */
    public static void getArticlesByAuthorId(Context context, String userId, int page, ReqListener<MaterialInfos> listener) {
        // Defaults page_size to 15.
        getArticlesByAuthorId(context, userId, page, 15, listener);
    }

    /**
     * 根据作者ID获取对合的素材列表
     * @param context
     * @param userId user_id
     * @param page 第几页，起始页码是1, 在该api, p
     * @param limit  在该api, page_size
     * @param listener
     */
    public static void getArticlesByAuthorId(Context context, String userId, int page, int limit, ReqListener<MaterialInfos> listener) {
        Map<String, String> pairs  = new HashMap<>();
        pairs.put("user_id", userId);
        pairs.put("p", page + "");
        pairs.put("page_size", limit + "");
        ApiReq.get(context, "Article/GetArticleFromUserId", pairs , listener, MaterialInfos.class);
    }


    /**
     *  根据作者ID获取素材列表；每页默认15条记录
     * @param context
     * @param userId user_id
     * @param page 第几页，起始页码是1
     * @param listener
     */
    public static void getThemesByAuthorId(Context context, String userId, int page, ReqListener<MaterialInfos> listener) {
        getThemesByAuthorId(context, userId, page, 15, listener);
    }

    /**
     *  根据作者ID获取素材列表
     * @param context
     * @param userId user_id
     * @param page 第几页，起始页码是1, 在该api, p
     * @param limit  在该api, page_size
     * @param listener
     */
    public static void getThemesByAuthorId(Context context, String userId, int page, int limit, ReqListener<MaterialInfos> listener) {
        // Takes the same parameters as getArticlesByAuthorId but calls GetThemeFromUserId.
        Map<String, String> pairs  = new HashMap<>();
        pairs.put("user_id", userId);
        pairs.put("p", page + "");
        pairs.put("page_size", limit + "");
        ApiReq.get(context, "Article/GetThemeFromUserId", pairs , listener, MaterialInfos.class);
    }




}
