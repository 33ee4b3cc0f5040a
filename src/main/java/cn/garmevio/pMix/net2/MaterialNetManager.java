/*
 * Loads the material home screen from three template-list requests and loads article details on
 * demand, delivering parsed beans to registered callbacks on the main thread. loadHomeData clears
 * three readiness flags, stores the callback and fires the home, all and star requests side by
 * side. Each successful parse stores its bean and sets its flag, and notifyIfReady combines them
 * into a HomeDataBean only after all three are set. Every failure goes to the home callback's
 * onError, so one load can report more than one error and never succeed. Each request wraps its
 * JSON fields, VERSION and the device id with JsonRequestBuilder into a single "req" parameter.
 */
package cn.garmevio.pMix.net2;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.material_center.output.bean.ArticleInfoBean;
import cn.garmevio.pMix.material_center.output.bean.HomeDataBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListAllBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListBean;
import cn.garmevio.pMix.material_center.output.bean.TemplateListStarBean;

import com.elnenor.frame.net.JsonParser;
import com.elnenor.frame.util.DeviceUtils;
import com.elnenor.frame.util.LogUtils;

import frame.prefs.AppPrefs;

import frame.util.JsonRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <br> ClassName:MaterialNetManager
 * <br> Description:管理素材模块的主要请求接口，并负责数据处理
 */
public class MaterialNetManager {

    private static final String LOG_TAG = "MaterialNetManager";

    /**
     * Sent as the version argument inside every encrypted request.
     */
    public static String VERSION = "3.0.0";
    private static MaterialNetManager instance;

    /**
     * Each flag is set only by a successful parse during the current load, and its paired bean
     * holds that parsed response.
     */
    private boolean hasTemplateList;
    private TemplateListBean templateList;
    private boolean hasTemplateListAll;
    private TemplateListAllBean templateListAll;
    private boolean hasTemplateListStar;
    private TemplateListStarBean templateListStar;

    /**
     * Only one callback of each kind is held, so a new load or article request replaces the old
     * one; the clear methods drop them so that later responses reach nobody.
     */
    private HomeCallback homeCallback;
    private ArticleCallback articleCallback;

    /**
     * Creates the instance on first use, and every later call returns the same object.
     */
    public static MaterialNetManager getInstance() {
        if (instance == null) {
            synchronized (MaterialNetManager.class) {
                if (instance == null) {
                    instance = new MaterialNetManager();
                }
            }
        }
        return instance;
    }

    private MaterialNetManager() {
    }

    private void requestHomeTemplates() {
        String postUrlAPP = "";
        // Both branches resolve to MaterialApi.BASE_URL, so the address is the same in either
        // environment; only is_beta below depends on a flag.
        boolean isDebugEnv = AppPrefs.getInstance().isDebugEnv();

        if (isDebugEnv) {
            postUrlAPP = MaterialApi.BASE_URL;
        } else {
            postUrlAPP = MaterialApi.BASE_URL;//正式环境主地址
        }

        String postUrl = postUrlAPP + MaterialApi.TEMPLATE_LIST_PATH;

        JSONObject json = new JSONObject();
        // A JSONException is only printed, and the request still goes out with whatever fields
        // were added.
        try {
            // is_beta is 1 in debug mode and 2 otherwise.
            json.put("is_beta", AppPrefs.getInstance().isDebugMode() ? 1 : 2);
            json.put("page_type", 1);//type = 1 --> 首页
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The device id is passed to JsonRequestBuilder together with VERSION and the JSON body.
        String post = DeviceUtils.getDeviceId(CoreApplication.getInstance());
        String req = JsonRequestBuilder.encryptRequestWithSource(false, VERSION, post, json, CoreApplication.getInstance());

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("req", req);

        // The request runs on the io scheduler and is observed on the main thread, so the parse
        // methods and the callback fields are only touched from there.
        ApiClient.getApi().getTemplateList(postUrl, paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        str -> {
                            LogUtils.log(LOG_TAG, "首页作品 --> " + str);
                            parseHomeTemplates(str);
                        },
                        e -> {
                            notifyError("e = " + e);
                        }
                );
    }

    /**
     * Uses the same page_type 2 as the all-works request but without a group field; the reply is
     * parsed as the star list.
     */
    private void requestStarTemplates() {
        String postUrlAPP = "";
        boolean isDebugEnv = AppPrefs.getInstance().isDebugEnv();

        if (isDebugEnv) {
            postUrlAPP = MaterialApi.BASE_URL;
        } else {
            postUrlAPP = MaterialApi.BASE_URL;//正式环境主地址
        }

        String postUrl = postUrlAPP + MaterialApi.TEMPLATE_LIST_PATH;

        JSONObject json = new JSONObject();
        try {
            json.put("is_beta", AppPrefs.getInstance().isDebugMode() ? 1 : 2);
            json.put("page_type", 2);//type = 2 --> 全部作品
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String post = DeviceUtils.getDeviceId(CoreApplication.getInstance());
        String req = JsonRequestBuilder.encryptRequestWithSource(false, VERSION, post, json, CoreApplication.getInstance());

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("req", req);

        ApiClient.getApi().getTemplateList(postUrl, paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        str -> {
                            LogUtils.log(LOG_TAG, "推荐接口 --> " + str);
                            parseStarTemplates(str);
                        },
                        e -> {
                            notifyError("e = " + e);
                        }
                );
    }

    private void requestAllTemplates() {
        String postUrlAPP = "";
        boolean isDebugEnv = AppPrefs.getInstance().isDebugEnv();

        if (isDebugEnv) {
            postUrlAPP = MaterialApi.BASE_URL;
        } else {
            postUrlAPP = MaterialApi.BASE_URL;//正式环境主地址
        }
        String postUrl = postUrlAPP + MaterialApi.TEMPLATE_LIST_PATH;
        LogUtils.log(LOG_TAG, "全部作品 --> " + postUrl);

        JSONObject json = new JSONObject();
        try {
            json.put("is_beta", AppPrefs.getInstance().isDebugMode() ? 1 : 2);
            json.put("page_type", 2);//type = 2 --> 全部作品
            // Requests groups -2, -1 and 0 together in a single comma-separated string.
            json.put("group", "-2" + "," + "-1" + "," + "0");//group = "-2,-1,0" --> 全部作品
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String post = DeviceUtils.getDeviceId(CoreApplication.getInstance());
        String req = JsonRequestBuilder.encryptRequestWithSource(false, VERSION, post, json, CoreApplication.getInstance());
        LogUtils.log(LOG_TAG, "全部作品 --> req: " + req);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("req", req);

        ApiClient.getApi().getTemplateList(postUrl, paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        str -> {
                            LogUtils.log(LOG_TAG, "全部作品 --> " + str);
                            parseAllTemplates(str);
                        },
                        e -> {
                            notifyError("e = " + e);
                        }
                );
    }

    /**
     * The article request carries only art_id and search_key, and its failures go to the article
     * callback, never the home one.
     */
    private void requestArticle(String art_id, String search_key) {
        String postUrlAPP = "";
        boolean isDebugEnv = AppPrefs.getInstance().isDebugEnv();

        if (isDebugEnv) {
            postUrlAPP = MaterialApi.BASE_URL;
        } else {
            postUrlAPP = MaterialApi.BASE_URL;//正式环境主地址
        }

        String postUrl = postUrlAPP + MaterialApi.ARTICLE_INFO_PATH;

        JSONObject json = new JSONObject();
        try {
            json.put("art_id", art_id);
            json.put("search_key", search_key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String post = DeviceUtils.getDeviceId(CoreApplication.getInstance());
        String req = JsonRequestBuilder.encryptRequestWithSource(false, VERSION, post, json, CoreApplication.getInstance());

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("req", req);

        ApiClient.getApi().getArticle(postUrl, paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        str -> {
                            parseArticle(str);
                        },
                        e -> {
                            notifyArticleError("e = " + e);
                        }
                );
    }

    /**
     * Unlike notifyError, this does not log the message.
     */
    private void notifyArticleError(String msg) {
        if (articleCallback != null) {
            articleCallback.onError(msg);
        }
    }

    /**
     * Logs every error even when no home callback is registered.
     */
    private void notifyError(String msg) {
        LogUtils.log(LOG_TAG, msg);
        if (homeCallback != null) {
            homeCallback.onError(msg);
        }
    }

    /**
     * Checks run in order: the parse succeeded, code is 200, data is present, and ret_code is 0;
     * each failed step sends its own message. For example, code 500 gives a message ending in
     * "500".
     */
    private void parseArticle(String str) {
        ArticleInfoBean articleInfoBean = JsonParser.getInstance().parseJson(str, ArticleInfoBean.class);
        if (articleInfoBean != null) {
            if (articleInfoBean.getCode() == 200) {
                if (articleInfoBean.getData() != null) {
                    if (articleInfoBean.getData().getRet_code() == 0) {
                        if (articleCallback != null) {
                            articleCallback.onArticleLoaded(articleInfoBean);
                        }
                    } else {
                        notifyArticleError("作品详情 --> date onError");
                    }
                } else {
                    notifyArticleError("作品详情 --> date Empty");
                }
            } else {
                notifyArticleError("作品详情 --> code onError" + articleInfoBean.getCode());
            }
        } else {
            notifyArticleError("作品详情 --> pares onError");
        }
    }

    private void parseHomeTemplates(String str) {
        TemplateListBean templateListBean = JsonParser.getInstance().parseJson(str, TemplateListBean.class);
        if (templateListBean != null) {
            if (templateListBean.getCode() == 200) {
                if (templateListBean.getData() != null) {
                    if (templateListBean.getData().getRet_code() == 0) {
                        // The bean is stored before the flag and before the check, so
                        // notifyIfReady always finds data behind a set flag.
                        templateList = templateListBean;
                        hasTemplateList = true;
                        notifyIfReady();
                    } else {
                        notifyError("首页作品 --> date onError");
                    }
                } else {
                    notifyError("首页作品 --> date Empty");
                }
            } else {
                notifyError("首页作品 --> code onError" + templateListBean.getCode());
            }
        } else {
            notifyError("首页作品 --> pares onError");
        }
    }

    private void parseAllTemplates(String str) {
        TemplateListAllBean templateListAllBean = JsonParser.getInstance().parseJson(str, TemplateListAllBean.class);
        if (templateListAllBean != null) {
            if (templateListAllBean.getCode() == 200) {
                if (templateListAllBean.getData() != null) {
                    if (templateListAllBean.getData().getRet_code() == 0) {
                        templateListAll = templateListAllBean;
                        hasTemplateListAll = true;
                        notifyIfReady();
                    } else {
                        notifyError("全部作品 --> date onError");
                    }
                } else {
                    notifyError("全部作品 --> date Empty");
                }
            } else {
                notifyError("全部作品 --> code onError" + templateListAllBean.getCode());
            }
        } else {
            notifyError("全部作品 --> pares onError");
        }
    }

    /**
     * Same checks as the home parse; on success it fills the star slot.
     */
    private void parseStarTemplates(String str) {
        TemplateListStarBean templateListStarBean = JsonParser.getInstance().parseJson(str, TemplateListStarBean.class);
        if (templateListStarBean != null) {
            if (templateListStarBean.getCode() == 200) {
                if (templateListStarBean.getData() != null) {
                    if (templateListStarBean.getData().getRet_code() == 0) {
                        templateListStar = templateListStarBean;
                        hasTemplateListStar = true;
                        notifyIfReady();
                    } else {
                        notifyError("全部作品 --> date onError");
                    }
                } else {
                    notifyError("全部作品 --> date Empty");
                }
            } else {
                notifyError("全部作品 --> code onError" + templateListStarBean.getCode());
            }
        } else {
            notifyError("全部作品 --> pares onError");
        }
    }

    /**
     * Clears beans and flags but keeps both callbacks, so a response still in flight can set its
     * flag again after a reset.
     */
    public void reset() {
        templateList = null;
        hasTemplateList = false;

        templateListAll = null;
        hasTemplateListAll = false;

        templateListStar = null;
        hasTemplateListStar = false;
    }

    /**
     * Each successful parse calls this, so delivery happens on the third success whatever the
     * order. For example, if home and star succeed but all fails, nothing is delivered and there
     * is one onError. Without a callback the beans stay stored but nothing is sent.
     */
    private void notifyIfReady() {
        if (hasTemplateList && hasTemplateListAll && hasTemplateListStar) {
            if (homeCallback != null) {
                HomeDataBean homeDataBean = new HomeDataBean();
                homeDataBean.setTemplateListBean(templateList);
                homeDataBean.setTemplateListAllBean(templateListAll);
                homeDataBean.setTemplateListStarBean(templateListStar);

                homeCallback.onHomeLoaded(homeDataBean);
            }
        }
    }

    public void clearArticleCallback() {
        this.articleCallback = null;
    }

    public void clearHomeCallback() {
        this.homeCallback = null;
    }

    /**
     * onHomeLoaded fires only after all three template lists have parsed successfully.
     */
    public interface HomeCallback {
        void onHomeLoaded(HomeDataBean homeDataBean);

        void onError(String error);
    }

    public interface ArticleCallback {
        void onArticleLoaded(ArticleInfoBean articleInfoBean);

        void onError(String error);
    }

    /**
     * Only the flags are cleared here, not the beans. Nothing ties a response to a particular
     * call, so a reply from an earlier load that arrives after this point sets its flag for the
     * new load.
     */
    public void loadHomeData(HomeCallback callback) {
        hasTemplateList = false;
        hasTemplateListAll = false;
        hasTemplateListStar = false;
        this.homeCallback = callback;
        requestHomeTemplates();
        requestAllTemplates();
        requestStarTemplates();
    }

    /**
     * The callback is stored before the request starts, so a second call replaces it and both
     * replies reach the newer callback.
     */
    public void requestArticle(String art_id, String search_key, ArticleCallback callback) {
        this.articleCallback = callback;
        this.requestArticle(art_id, search_key);
    }
}
