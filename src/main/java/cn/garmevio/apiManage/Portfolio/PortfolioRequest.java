/*
 * Wraps eight server endpoints for portfolios, their categories, a directory id and the public
 * flag, and each endpoint comes as three overloads. The first overload takes api, ver and app
 * explicitly. It packs its string arguments into a fresh JSONObject, sends it through
 * ServerJsonUtil (get for deletion, post for the rest) and decodes the reply with
 * BaseResponseInfo.decodeBaseResponseInfo. The second reads the endpoint, version and app name
 * from the APIConfig singleton and delegates to the first. The third does the same work on a new
 * thread wrapped in a RequestTask and hands the result to a RequestCallback, either through an
 * Android Handler or directly on that thread.
 */
package cn.garmevio.apiManage.Portfolio;

import android.os.Handler;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.apiManage.RequestTask;
import cn.garmevio.apiManage.utils.ServerJsonUtil;

import org.json.JSONObject;

/**
 * Has no fields, so calls from several threads share no state in this class; each call builds and
 * discards its own request body.
 */
public class PortfolioRequest {

    /**
     * 添加作品到用户羽毛板
     */
    public static BaseResponseInfo addPortfolio(String api, String ver, String app, String user_id, String access_token, String portfolio_url, String portfolio_url_nocdn, String portfolio_name, String cat_id, String is_public) {
        // The null start is always replaced by the decoded result before the method returns
        // normally.
        BaseResponseInfo info = null;
        JSONObject json = new JSONObject();
        // With Android's org.json, put with a null value removes the key, so a null argument
        // leaves that field out of the body rather than sending a JSON null.
        try {
            json.put("user_id", user_id);
            json.put("access_token", access_token);
            json.put("portfolio_url", portfolio_url);
            json.put("portfolio_url_nocdn", portfolio_url_nocdn);
            json.put("portfolio_name", portfolio_name);
            json.put("cat_id", cat_id);
            json.put("is_public", is_public);
        } catch (Throwable e) {
            // A failure while filling the object is only printed; the request below still goes out
            // with whatever fields were set before the failure.
            e.printStackTrace();
        }
        // The api string selects the endpoint, and ver and app travel with the body; the call
        // blocks this thread until a reply string comes back.
        String data = ServerJsonUtil.post(api, ver, app, json);
        // Whatever string comes back is handed to the decoder unchecked, and its result is
        // returned as is.
        info = BaseResponseInfo.decodeBaseResponseInfo(data);
        return info;
    }

    /**
     * Reads the add endpoint, API version and app name from APIConfig on every call, so a change
     * in config affects all later calls; runs entirely on the calling thread.
     */
    public static BaseResponseInfo addPortfolio(String user_id, String access_token, String portfolio_url, String portfolio_url_nocdn, String portfolio_name, String cat_id, String is_public) {
        APIConfig config = APIConfig.getInstance();
        return addPortfolio(config.getAddPortfolioApi(), config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_url, portfolio_url_nocdn, portfolio_name, cat_id, is_public);
    }

    /**
     * Returns null and starts no thread when callback is null, since the result would have nowhere
     * to go. Otherwise it starts one thread per call and returns the task at once, and the task's
     * isStop() state decides whether the request and the callback still happen.
     */
    public static RequestTask addPortfolio(final String user_id, final String access_token, final String portfolio_url, final String portfolio_url_nocdn, final String portfolio_name, final String cat_id, final String is_public, final Handler handler, final RequestCallback<BaseResponseInfo> callback){
        RequestTask task = null;
        if(callback == null){
            return null;
        }
        // The singleton is fetched here on the caller's thread, but its getters run inside run, on
        // the worker thread, so they see config as it is when the thread starts.
        final APIConfig config = APIConfig.getInstance();
        task = new RequestTask(){
            @Override
            public void run() {
                // A task already stopped when the thread begins sends no request at all.
                if(isStop()) return;
                // Calls the explicit overload directly, with the same getters the synchronous
                // config overload would use.
                final BaseResponseInfo info = PortfolioRequest.addPortfolio(config.getAddPortfolioApi(), config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_url, portfolio_url_nocdn, portfolio_name, cat_id, is_public);
                // With a Handler the callback runs on that handler's thread, for example the UI
                // thread if it was built on the main Looper; without one it runs on this worker
                // thread.
                if(handler != null){
                    handler.post(new Runnable() {
                        public void run() {
                            // Checked again because a stop can arrive while the runnable waits in
                            // the handler's queue; the request has already been sent by then, so
                            // only the delivery is skipped.
                            if(isStop()) return;
                            callback.callback(info);
                        }
                    });
                }else{
                    // Covers a stop that arrives while the request is in flight on the direct
                    // path.
                    if(isStop()) return;
                    callback.callback(info);
                }
            }
        };
        // A plain Thread, not a pool: every call makes its own thread and nothing here limits how
        // many run at once.
        new Thread(task).start();
        // Returned right after start, so the callback may already have run by the time the caller
        // holds the task.
        return task;
    }

    /**
     * 删除羽毛板上的指定作品
     */
    public static BaseResponseInfo delPortfolio(String api, String ver, String app, String user_id, String access_token, String portfolio_id) {
        BaseResponseInfo info = null;
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
            json.put("access_token", access_token);
            json.put("portfolio_id", portfolio_id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Deletion is the only endpoint here sent with ServerJsonUtil.get; it gets the same
        // JSONObject form as the others, so how the three fields reach the server depends on that
        // helper.
        String data = ServerJsonUtil.get(api, ver, app, json);
        info = BaseResponseInfo.decodeBaseResponseInfo(data);
        return info;
    }

    /**
     * Takes its endpoint from getDelPortfolioApi; only user_id, access_token and portfolio_id are
     * sent.
     */
    public static BaseResponseInfo delPortfolio(String user_id, String access_token, String portfolio_id) {
        APIConfig config = APIConfig.getInstance();
        return delPortfolio(config.getDelPortfolioApi(), config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_id);
    }

    /**
     * Same pattern as the async add: a null callback gives null and no thread, otherwise the
     * started task is returned.
     */
    public static RequestTask delPortfolio(final String user_id, final String access_token, final String portfolio_id, final Handler handler, final RequestCallback<BaseResponseInfo> callback){
        RequestTask task = null;
        if(callback == null){
            return null;
        }
        final APIConfig config = APIConfig.getInstance();
        task = new RequestTask(){
            @Override
            public void run() {
                if(isStop()) return;
                final BaseResponseInfo info = PortfolioRequest.delPortfolio(config.getDelPortfolioApi(), config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_id);
                if(handler != null){
                    handler.post(new Runnable() {
                        public void run() {
                            // The second isStop check guards only delivery; the delete request
                            // itself has already been issued.
                            if(isStop()) return;
                            callback.callback(info);
                        }
                    });
                }else{
                    if(isStop()) return;
                    callback.callback(info);
                }
            }
        };
        new Thread(task).start();
        return task;
    }

    /**
     * 获取羽毛板广场
     */
    public static BaseResponseInfo getPlazaPortfolio(String api, String ver, String app, String cat_id, String page_no, String page_size){
        BaseResponseInfo info = null;
        JSONObject json = new JSONObject();
        try {
            // No credentials are sent here: the plaza list is requested by category and paging
            // only.
            json.put("cat_id", cat_id);
            // Paging values pass through as strings unchanged; for example page_no "2" with
            // page_size "20" is forwarded exactly so, and no range check happens in this class.
            json.put("page_no", page_no);
            json.put("page_size", page_size);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String data = ServerJsonUtil.post(api, ver, app, json);
        info = BaseResponseInfo.decodeBaseResponseInfo(data);
        return info;
    }

    /**
     * Resolves the plaza endpoint through getPlazaPortfolioApi and delegates to the explicit
     * overload.
     */
    public static BaseResponseInfo getPlazaPortfolio(String cat_id, String page_no, String page_size) {
        APIConfig config = APIConfig.getInstance();
        return getPlazaPortfolio(config.getPlazaPortfolioApi(), config.getApiVer(), config.getAppName(), cat_id, page_no, page_size);
    }

    /**
     * Async plaza query; the three strings are captured as finals and read only on the worker
     * thread.
     */
    public static RequestTask getPlazaPortfolio(final String cat_id, final String page_no, final String page_size, final Handler handler, final RequestCallback<BaseResponseInfo> callback){
        RequestTask task = null;
        if(callback == null){
            return null;
        }
        final APIConfig config = APIConfig.getInstance();
        task = new RequestTask(){
            @Override
            public void run() {
                if(isStop()) return;
                final BaseResponseInfo info = PortfolioRequest.getPlazaPortfolio(config.getPlazaPortfolioApi(), config.getApiVer(), config.getAppName(), cat_id, page_no, page_size);
                if(handler != null){
                    handler.post(new Runnable() {
                        public void run() {
                            if(isStop()) return;
                            callback.callback(info);
                        }
                    });
                }else{
                    if(isStop()) return;
                    callback.callback(info);
                }
            }
        };
        new Thread(task).start();
        return task;
    }

    /**
     * 获取用户自己的羽毛板
     */
    public static BaseResponseInfo getPortfolio(String api, String ver, String app, String user_id, String access_token) {
        BaseResponseInfo info = null;
        JSONObject json = new JSONObject();
        try {
            // Only the credentials are sent, so user_id alone identifies whose board is requested.
            json.put("user_id", user_id);
            json.put("access_token", access_token);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String data = ServerJsonUtil.post(api, ver, app, json);
        info = BaseResponseInfo.decodeBaseResponseInfo(data);
        return info;
    }

    /**
     * Endpoint comes from getGetPortfolioApi; otherwise identical in shape to createDirId below.
     */
    public static BaseResponseInfo getPortfolio(String user_id, String access_token) {
        APIConfig config = APIConfig.getInstance();
        return getPortfolio(config.getGetPortfolioApi(), config.getApiVer(), config.getAppName(), user_id, access_token);
    }

    /**
     * A null callback returns null before any config is read or thread started.
     */
    public static RequestTask getPortfolio(final String user_id, final String access_token, final Handler handler, final RequestCallback<BaseResponseInfo> callback){
        RequestTask task = null;
        if(callback == null){
            return null;
        }
        final APIConfig config = APIConfig.getInstance();
        task = new RequestTask(){
            @Override
            public void run() {
                if(isStop()) return;
                final BaseResponseInfo info = PortfolioRequest.getPortfolio(config.getGetPortfolioApi(), config.getApiVer(), config.getAppName(), user_id, access_token);
                if(handler != null){
                    handler.post(new Runnable() {
                        public void run() {
                            if(isStop()) return;
                            callback.callback(info);
                        }
                    });
                }else{
                    if(isStop()) return;
                    callback.callback(info);
                }
            }
        };
        new Thread(task).start();
        return task;
    }

    /**
     * 编辑羽毛板
     */
    public static BaseResponseInfo updatePortfolio(String api, String ver, String app, String user_id, String access_token, String portfolio_id, String portfolio_url, String portfolio_url_nocdn, String portfolio_name, String cat_name, String cover_img_url) {
        BaseResponseInfo info = null;
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
            json.put("access_token", access_token);
            json.put("portfolio_id", portfolio_id);
            json.put("portfolio_url", portfolio_url);
            json.put("portfolio_url_nocdn", portfolio_url_nocdn);
            json.put("portfolio_name", portfolio_name);
            // The key here is cat_name, whereas addPortfolio sends cat_id, so the two calls take
            // different category values from the caller.
            json.put("cat_name", cat_name);
            // cover_img_url is sent only by this endpoint.
            json.put("cover_img_url", cover_img_url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String data = ServerJsonUtil.post(api, ver, app, json);
        info = BaseResponseInfo.decodeBaseResponseInfo(data);
        return info;
    }

    /**
     * The eight caller arguments map one to one onto the eight keys above, in the same order as
     * the explicit overload's parameters.
     */
    public static BaseResponseInfo updatePortfolio(String user_id, String access_token, String portfolio_id, String portfolio_url, String portfolio_url_nocdn, String portfolio_name, String cat_name, String cover_img_url) {
        APIConfig config = APIConfig.getInstance();
        return updatePortfolio(config.getUpdatePortfolioApi(), config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_id, portfolio_url, portfolio_url_nocdn, portfolio_name, cat_name, cover_img_url);
    }

    /**
     * The longest parameter list; handler and callback always come last, after the eight request
     * fields.
     */
    public static RequestTask updatePortfolio(final String user_id, final String access_token, final String portfolio_id, final String portfolio_url, final String portfolio_url_nocdn, final String portfolio_name, final String cat_name, final String cover_img_url, final Handler handler, final RequestCallback<BaseResponseInfo> callback){
        RequestTask task = null;
        if(callback == null){
            return null;
        }
        final APIConfig config = APIConfig.getInstance();
        task = new RequestTask(){
            @Override
            public void run() {
                if(isStop()) return;
                final BaseResponseInfo info = PortfolioRequest.updatePortfolio(config.getUpdatePortfolioApi(), config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_id, portfolio_url, portfolio_url_nocdn, portfolio_name, cat_name, cover_img_url);
                if(handler != null){
                    handler.post(new Runnable() {
                        public void run() {
                            // Skips delivery only; the update has already been sent by the time
                            // this runs.
                            if(isStop()) return;
                            callback.callback(info);
                        }
                    });
                }else{
                    if(isStop()) return;
                    callback.callback(info);
                }
            }
        };
        new Thread(task).start();
        return task;
    }

    /**
     * 获取羽毛板分类
     */
    public static BaseResponseInfo getSquareCategory(String api, String ver, String app, String page_no, String page_size) {
        BaseResponseInfo info = null;
        JSONObject json = new JSONObject();
        try {
            // Category listing is paged like the plaza and likewise sends no credentials.
            json.put("page_no", page_no);
            json.put("page_size", page_size);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String data = ServerJsonUtil.post(api, ver, app, json);
        info = BaseResponseInfo.decodeBaseResponseInfo(data);
        return info;
    }

    /**
     * Uses getGetSquareCategoryApi; page_no and page_size go through without parsing.
     */
    public static BaseResponseInfo getSquareCategory(String page_no, String page_size) {
        APIConfig config = APIConfig.getInstance();
        return getSquareCategory(config.getGetSquareCategoryApi(), config.getApiVer(), config.getAppName(), page_no, page_size);
    }

    /**
     * Async category listing following the same stop checks before sending and before delivery.
     */
    public static RequestTask getSquareCategory(final String page_no, final String page_size, final Handler handler, final RequestCallback<BaseResponseInfo> callback){
        RequestTask task = null;
        if(callback == null){
            return null;
        }
        final APIConfig config = APIConfig.getInstance();
        task = new RequestTask(){
            @Override
            public void run() {
                if(isStop()) return;
                final BaseResponseInfo info = PortfolioRequest.getSquareCategory(config.getGetSquareCategoryApi(), config.getApiVer(), config.getAppName(), page_no, page_size);
                if(handler != null){
                    handler.post(new Runnable() {
                        public void run() {
                            if(isStop()) return;
                            callback.callback(info);
                        }
                    });
                }else{
                    if(isStop()) return;
                    callback.callback(info);
                }
            }
        };
        new Thread(task).start();
        return task;
    }

    /**
     * 创建指定目录
     */
    public static BaseResponseInfo createDirId(String api, String ver, String app, String user_id, String access_token) {
        BaseResponseInfo info = null;
        JSONObject json = new JSONObject();
        try {
            // The body matches getPortfolio exactly; only the endpoint returned by
            // getCreateDirIdApi differs.
            json.put("user_id", user_id);
            json.put("access_token", access_token);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String data = ServerJsonUtil.post(api, ver, app, json);
        info = BaseResponseInfo.decodeBaseResponseInfo(data);
        return info;
    }

    /**
     * Runs synchronously on the caller's thread with the endpoint from getCreateDirIdApi.
     */
    public static BaseResponseInfo createDirId(String user_id, String access_token) {
        APIConfig config = APIConfig.getInstance();
        return createDirId(config.getCreateDirIdApi(), config.getApiVer(), config.getAppName(), user_id, access_token);
    }

    /**
     * As in the other async forms, the task is returned after start, and a stop between the
     * request and delivery still lets the request reach the server.
     */
    public static RequestTask createDirId(final String user_id, final String access_token, final Handler handler, final RequestCallback<BaseResponseInfo> callback){
        RequestTask task = null;
        if(callback == null){
            return null;
        }
        final APIConfig config = APIConfig.getInstance();
        task = new RequestTask(){
            @Override
            public void run() {
                if(isStop()) return;
                final BaseResponseInfo info = PortfolioRequest.createDirId(config.getCreateDirIdApi(), config.getApiVer(), config.getAppName(), user_id, access_token);
                if(handler != null){
                    handler.post(new Runnable() {
                        public void run() {
                            if(isStop()) return;
                            callback.callback(info);
                        }
                    });
                }else{
                    if(isStop()) return;
                    callback.callback(info);
                }
            }
        };
        new Thread(task).start();
        return task;
    }

    /**
     * 修改作品公开状态
     */
    public static BaseResponseInfo changeIsPublicStatus(String api, String ver, String app, String user_id, String access_token, String portfolio_id, String status) {
        BaseResponseInfo info = null;
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
            json.put("access_token", access_token);
            // portfolio_id and status are sent unchanged as strings; nothing in this method
            // restricts status to particular values.
            json.put("portfolio_id",portfolio_id);
            json.put("status",status);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String data = ServerJsonUtil.post(api, ver, app, json);
        info = BaseResponseInfo.decodeBaseResponseInfo(data);
        return info;
    }

    /**
     * Endpoint comes from getChangeIsPublicStatusApi; user_id and access_token are sent alongside
     * the two target fields.
     */
    public static BaseResponseInfo changeIsPublicStatus(String user_id, String access_token, String portfolio_id, String status) {
        APIConfig config = APIConfig.getInstance();
        return changeIsPublicStatus(config.getChangeIsPublicStatusApi(), config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_id, status);
    }

    /**
     * Last async wrapper, following the same null callback rule and the same two isStop checks as
     * the others.
     */
    public static RequestTask changeIsPublicStatus(final String user_id, final String access_token, final String portfolio_id, final String status, final Handler handler, final RequestCallback<BaseResponseInfo> callback){
        RequestTask task = null;
        if(callback == null){
            return null;
        }
        final APIConfig config = APIConfig.getInstance();
        task = new RequestTask(){
            @Override
            public void run() {
                if(isStop()) return;
                final BaseResponseInfo info = PortfolioRequest.changeIsPublicStatus(config.getChangeIsPublicStatusApi(), config.getApiVer(), config.getAppName(), user_id, access_token, portfolio_id, status);
                if(handler != null){
                    handler.post(new Runnable() {
                        public void run() {
                            // A stop that lands after the request finishes but before the handler
                            // runs suppresses the callback, even though the server may already
                            // have applied the change.
                            if(isStop()) return;
                            callback.callback(info);
                        }
                    });
                }else{
                    if(isStop()) return;
                    callback.callback(info);
                }
            }
        };
        new Thread(task).start();
        return task;
    }

}
