/*
 * Wraps two server calls, fetching an upload token and asking the server to unzip a stored file,
 * each offered in three forms. The fullest form puts the login id, access token and any
 * call-specific fields into a JSON object, sends it through ServerJsonUtil (GET for the token,
 * POST for unzip) and decodes the reply text into a response object. The shorter synchronous form
 * fills in the URL, version and app name from the APIConfig singleton. The asynchronous form runs
 * the same call on a new thread inside a RequestTask and passes the result to the callback, on the
 * given Handler's thread when one is supplied.
 */
package cn.garmevio.apiManage.common;

import android.os.Handler;

import cn.garmevio.apiManage.APIConfig;
import cn.garmevio.apiManage.BaseResponseInfo;
import cn.garmevio.apiManage.RequestCallback;
import cn.garmevio.apiManage.RequestTask;
import cn.garmevio.apiManage.common.entity.QiniuOssUploadTokenInfo;
import cn.garmevio.apiManage.utils.ServerJsonUtil;

import org.json.JSONObject;

/**
 * 通用请求类
 */
public class CommonRequest {
    /**
     * 同步请求七牛Oss的上传Token
     * @param apiUrl 接口地址
     * @param apiVer 接口版本号
     * @param appName 应用名
     * @param user_id 登录用户id
     * @param access_token 登录认证token
     */
    public static QiniuOssUploadTokenInfo getQiniuOssUploadToken(
            String apiUrl, String apiVer, String appName,
            String user_id, String access_token){
        QiniuOssUploadTokenInfo retData = null;
        JSONObject postJson = new JSONObject();
        // A failed put is only printed; the request still goes out with whatever fields were added
        // before the failure.
        try {
            postJson.put("user_id", user_id);
            postJson.put("access_token", access_token);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // ServerJsonUtil.get nests postJson as the signed param field and returns null when no
        // response body arrives, so the decoder can be handed null.
        String jsonString = ServerJsonUtil.get(apiUrl, apiVer, appName, postJson);
        retData = QiniuOssUploadTokenInfo.decodeQiniuOssUploadTokenInfo(jsonString);
        return retData;
    }
    /**
     * 同步请求七牛Oss的上传Token
     * @param user_id 登录用户id
     * @param access_token 登录认证token
     */
    public static QiniuOssUploadTokenInfo getQiniuOssUploadToken(
            String user_id, String access_token){
        QiniuOssUploadTokenInfo retData = null;
        // The singleton is read on every call, so a change to its values applies to the next
        // request.
        APIConfig config = APIConfig.getInstance();
        retData = getQiniuOssUploadToken(
                config.getGetQiniuOssUploadTokenApi(),
                config.getApiVer(),
                config.getAppName(),
                user_id, access_token);
        return retData;
    }
    /**
     * 异步请求七牛Oss的上传Token
     * @param user_id 登录用户id
     * @param access_token 登录认证token
     * @param handler 主线程消息处理器
     * @param callback 回调函数
     * @return 请求任务
     */
    public static RequestTask getQiniuOssUploadToken(
            final String user_id, final String access_token,
            final Handler handler, final RequestCallback<QiniuOssUploadTokenInfo> callback){
        // task stays null and no thread is started when callback is null, because the result would
        // have no receiver.
        RequestTask task = null;
        if(callback != null) {
            // config is captured on the calling thread, but its getters are only called later, on
            // the worker thread inside run().
            final APIConfig config = APIConfig.getInstance();
            task = new RequestTask(){
                @Override
                public void run() {
                    // Checked before the blocking request, so a task that is already stopped when
                    // its thread begins skips the network call.
                    if(isStop()){
                        return;
                    }
                    final QiniuOssUploadTokenInfo info = getQiniuOssUploadToken(
                            config.getGetQiniuOssUploadTokenApi(),
                            config.getApiVer(),
                            config.getAppName(),
                            user_id, access_token);
                    // With a handler the callback is queued to that handler's thread; without one
                    // it runs on this worker thread, so a caller that touches UI in the callback
                    // must pass a main-thread handler.
                    if(handler != null){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the handler thread because the task can be
                                // stopped while the posted runnable waits in the queue; a stop
                                // after this check is not seen.
                                if(isStop()){
                                    return;
                                }
                                callback.callback(info);
                            }
                        });
                    }else {
                        if(isStop()){
                            return;
                        }
                        callback.callback(info);
                    }
                }
            };
            // Every call starts its own plain Thread; the returned task is the object whose
            // isStop() the worker and the delivery step both consult.
            new Thread(task).start();
        }
        return task;
    }

    /**
     * 同步请求解压七牛云Oss的文件
     * @param apiUrl 接口地址
     * @param apiVer 接口版本号
     * @param appName 应用名
     * @param user_id 登录用户id
     * @param access_token 登录认证token
     * @param prefix 解压缩包的前缀
     * @param key 需解压的文件的key
     */
    public static BaseResponseInfo qiniuOssUnzip(
            String apiUrl, String apiVer, String appName,
            String user_id, String access_token, String prefix, String key){
        BaseResponseInfo retData = null;
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("user_id", user_id);
            postJson.put("access_token", access_token);
            // prefix and key are sent exactly as given; with org.json, putting a null value
            // removes the key instead of sending null.
            postJson.put("prefix", prefix);
            postJson.put("key", key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Unlike the token request, this one is sent by POST, so the envelope travels as a form
        // field and not in the URL.
        String jsonString = ServerJsonUtil.post(apiUrl, apiVer, appName, postJson);
        retData = BaseResponseInfo.decodeBaseResponseInfo(jsonString);
        return retData;
    }
    /**
     * 同步请求解压七牛云Oss的文件
     * @param user_id 登录用户id
     * @param access_token 登录认证token
     * @param prefix 解压缩包的前缀
     * @param key 需解压的文件的key
     */
    public static BaseResponseInfo qiniuOssUnzip(
            String user_id, String access_token, String prefix, String key){
        BaseResponseInfo retData = null;
        APIConfig config = APIConfig.getInstance();
        // Same endpoint resolution as the token wrapper, but it uses the unzip URL from APIConfig.
        retData = qiniuOssUnzip(
                config.getQiniuOssUnzipApi(),
                config.getApiVer(),
                config.getAppName(),
                user_id, access_token, prefix, key);
        return retData;
    }
    /**
     * 异步解压七牛Oss的文件
     * @param user_id 登录用户id
     * @param access_token 登录认证token
     * @param prefix 解压缩包的前缀
     * @param key 需解压的文件的key
     * @param handler 主线程消息处理器
     * @param callback 回调函数
     * @return 请求任务
     */
    public static RequestTask qiniuOssUnzip(
            final String user_id, final String access_token,final String prefix, final String key,
            final Handler handler, final RequestCallback<BaseResponseInfo> callback){
        RequestTask task = null;
        if(callback != null) {
            final APIConfig config = APIConfig.getInstance();
            task = new RequestTask(){
                @Override
                public void run() {
                    if(isStop()){
                        return;
                    }
                    // Same flow as the token task: stop check, blocking POST, then delivery either
                    // on the handler thread or on this worker.
                    final BaseResponseInfo info = qiniuOssUnzip(
                            config.getQiniuOssUnzipApi(),
                            config.getApiVer(),
                            config.getAppName(),
                            user_id, access_token, prefix, key);
                    if(handler != null){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isStop()){
                                    return;
                                }
                                callback.callback(info);
                            }
                        });
                    }else {
                        // Without a handler this check runs right after the request on the same
                        // thread, so it only catches a stop made during the network call.
                        if(isStop()){
                            return;
                        }
                        callback.callback(info);
                    }
                }
            };
            new Thread(task).start();
        }
        return task;
    }
}
