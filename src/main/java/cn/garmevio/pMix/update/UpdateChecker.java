/*
 * Fetches update information from the API. checkUpdate packs an empty JSON param and the app's
 * version name into one encrypted req value. The call runs on the io scheduler and its response is
 * handled on the main thread. Only when the outer code is 200 and the inner ret_code is 0 does
 * parseUpdateInfo turn ret_data into an UpdateInfo for the listener. Every other outcome leaves
 * the listener uncalled: JSON errors print a stack trace and request failures are logged.
 * checkUpdateTest sends a variant request and only logs the reply. The one listener field is set
 * by setListener and dropped by clearListener.
 */
package cn.garmevio.pMix.update;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.api.ApiFactory;
import cn.garmevio.pMix.update.info.UpdateInfo;
import cn.garmevio.pMix.update2.UpdateManager;

import com.elnenor.frame.util.LogUtils;

import frame.util.JsonRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateChecker {
    private static UpdateChecker instance;
    /**
     * Read when a response arrives, not when the request starts, so a listener set or cleared
     * while the request is in flight decides who is told.
     */
    private UpdateListener listener;

    public interface UpdateListener {
        void onUpdate(UpdateInfo updateInfo);
    }

    private UpdateChecker() {

    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            // Double-checked lazy creation; the lock object is the UpdateManager class.
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }

        return instance;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        JSONObject param = new JSONObject();
        // The param object is sent empty here; encryptRequest packs it with the current version
        // name into the single req value.
        String sign = JsonRequestBuilder.encryptRequest(false, CoreApplication.versionName, param, CoreApplication.getInstance());
        Map<String, String> params = new HashMap<>();
        params.put("req", sign);
        ApiFactory.getApi()
                .updateApp(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    try {
                        // Two envelopes must pass: the outer code must be 200 and data.ret_code
                        // must be 0. Any other value ends here without a listener call.
                        JSONObject json = new JSONObject(response);

                        if (json.getInt("code") == 200) {
                            JSONObject data = json.getJSONObject("data");

                            if (data.getInt("ret_code") == 0) {
                                JSONObject ret_data = data.getJSONObject("ret_data");

                                // 解析数据
                                UpdateInfo updateInfo = parseUpdateInfo(ret_data);
                                if (listener != null) {
                                    listener.onUpdate(updateInfo);
                                }
                            } else {
                                data.getString("ret_msg");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, e -> {
                    // Request and transport failures reach this handler instead of the response
                    // lambda.
                    LogUtils.error("UpdateTask", "checkAppUpdate: e = " + e);
                });
    }

    /**
     * 检查更新
     */
    public void checkUpdateTest() {
        JSONObject param = new JSONObject();
        try {
            param.put("is_beta", 1);
            param.put("page_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike checkUpdate, the version passed is a fixed string, and the param carries is_beta
        // and page_type.
        String sign = JsonRequestBuilder.encryptRequest(false, "3.0.0", param, CoreApplication.getInstance());
        Map<String, String> params = new HashMap<>();
        params.put("req", sign);
        ApiFactory.getApi()
                .updateApp(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The response is only logged; the listener is not called.
                        LogUtils.info("UpdateTask", "checkAppUpdateTest: json = " + json);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, e -> {
                    LogUtils.error("UpdateTask", "checkAppUpdateTest: e = " + e);
                });
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Every nested object and key is read with a throwing getter, so title, version, details,
     * details_url_btn, download_url_btn and is_ignore are all required. Each is_show flag becomes
     * true only for 1, so 0 and 2 both give false.
     */
    private UpdateInfo parseUpdateInfo(JSONObject jsonObject) throws JSONException {
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.setPopVersion(jsonObject.getLong("pop_version"));
        updateInfo.setUpdateType(jsonObject.getInt("update_type"));
        //标题
        JSONObject title = jsonObject.getJSONObject("title");
        updateInfo.setTitle(title.getString("val"));
        updateInfo.setShowTitle(title.getInt("is_show") == 1);
        //更新的版本号
        JSONObject version = jsonObject.getJSONObject("version");
        updateInfo.setVersion(version.getString("val"));
        updateInfo.setShowVersion(version.getInt("is_show") == 1);
        //更新的详细内容
        JSONObject details = jsonObject.getJSONObject("details");
        JSONArray array = details.getJSONArray("val");
        // An empty val array yields an empty array, not null.
        String[] contents = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSON string for this cast to succeed.
            contents[i] = (String) array.get(i);
        }
        updateInfo.setDetails(contents);
        updateInfo.setShowDetails(details.getInt("is_show") == 1);
        //跳到更新内容详情按钮
        JSONObject detailsUrlBtn = jsonObject.getJSONObject("details_url_btn");
        updateInfo.setDetailBtnName(detailsUrlBtn.getString("name"));
        updateInfo.setDetailsUrl(detailsUrlBtn.getString("val"));
        // The extra long key is named per button: details_tj here, download_tj and ignore_tj
        // below.
        updateInfo.setDetailsBtnTJ(detailsUrlBtn.getLong("details_tj"));
        updateInfo.setShowDetailsBtn(detailsUrlBtn.getInt("is_show") == 1);
        //跳到下载按钮
        JSONObject downloadUrlBtn = jsonObject.getJSONObject("download_url_btn");
        updateInfo.setDownloadUrl(downloadUrlBtn.getString("val"));
        updateInfo.setDownloadBtnName(downloadUrlBtn.getString("name"));
        updateInfo.setDownloadBtnTJ(downloadUrlBtn.getLong("download_tj"));
        updateInfo.setShowDownloadBtn(downloadUrlBtn.getInt("is_show") == 1);
        //是否忽略更新
        JSONObject isIgnore = jsonObject.getJSONObject("is_ignore");
        updateInfo.setShowIgnoreBtn(isIgnore.getInt("is_show") == 1);
        updateInfo.setIgnoreBtnName(isIgnore.getString("name"));
        updateInfo.setPressIgnoreTJ(isIgnore.getLong("ignore_tj"));
        return updateInfo;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }
}
