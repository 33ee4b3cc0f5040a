/*
 * As the user edits, the editor calls putField and the put helpers, which collect server field
 * names and values in changes. save() sends them as one updateMine body and starts a fresh set,
 * putting unsent keys back if the request fails. uploadFiles and the static uploadAll, which
 * MineInfoUploader also uses, send a task's files in order. They recurse from each success to the
 * next index and stop at the first failure.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.aliyun.model.UploadFile;
import com.elnenor.socialitylib.aliyun.task.UploadTask;
import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.HotChatPostParams;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.TradeInfo;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.elnenor.socialitylib.util.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The profile editor's presenter: each edited field is kept until save() posts them all in one
 * request; uploadFiles sends a task's files one after another and gives each its url.
 */
public class MineEditPresenter extends BasePresenter<MineEditContract.ViewCallback> {
    /**
     * Pending edits keyed by server field name; a later edit of the same key replaces the earlier
     * value.
     */
    private JSONObject changes = new JSONObject();

    public MineEditPresenter(Context context) {
        super(context);
    }

    public void putField(String key, Object value) {
        try {
            // A null value is stored as JSONObject.NULL, so the key is sent with an explicit null
            // instead of being removed by org.json.
            changes.put(key, value == null ? JSONObject.NULL : value);
        } catch (Exception ignored) {
        }
    }

    private void putJson(String key, Object value) {
        try {
            String json = new Gson().toJson(value);
            // Gson decides the shape: a list serializes to "[...]" and becomes a JSONArray, and an
            // object becomes a JSONObject. A value that serializes to neither throws and is left
            // out.
            putField(key, value == null ? null : json.startsWith("[") ? new JSONArray(json) : new JSONObject(json));
        } catch (Exception ignored) {
        }
    }

    public void putTrade(TradeInfo trade) { putJson("trade", trade); }

    public void putJobs(JobsInfo jobs) { putJson("jobs", jobs); }

    public void putPets(Object pets) { putJson("pet_info", pets); }

    /** type 0: the "I am" tags, 1: the interests. */
    public void putTags(Object tags, int type) { putJson(type == 0 ? "my_tags" : "interest_tags", tags); }

    public void putHotChatTopics(HotChatPostParams params) { putJson("hot_chat_topics", params); }

    public void updateMediaList(Object mediaList) { putJson("media_images", mediaList); }

    public void saveDisplayConfig(Object config) { putJson("displayConfig", config); }

    public void save() {
        // Swapping in a fresh object before the request means edits made while it is in flight
        // collect for the next save instead of being mixed into this one.
        final JSONObject sent = changes;
        changes = new JSONObject();
        DataManager.io(getDataManager().getApiService().updateMine(getDataManager().body(sent))).subscribe(new ApiObserver<Object>() {
            @Override
            protected void onSuccess(BaseModel<Object> model) {
                if (getView() != null) getView().onSaveResult(model);
            }

            @Override
            protected void onFailure(Object data, int code, String msg) {
                // Restoring comes before the view check, so the edits survive even when the page
                // has gone.
                restore(sent);
                if (getView() == null) return;
                ToastUtil.show(getContext(), "" + msg);
                getView().hideLoading();
            }
        });
    }

    /** Puts back the fields of a failed save that were not edited again since. */
    private void restore(JSONObject sent) {
        Iterator<String> keys = sent.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // e.g. a failed save of {a:1, b:2} while a was edited to 3 again: a keeps 3 and b goes
            // back as 2.
            if (!changes.has(key)) putField(key, sent.opt(key));
        }
    }

    public void uploadFiles(final UploadTask task) {
        uploadAll(getContext(), getDataManager(), task, 0, new UploadCallback() {
            @Override
            public void onUploaded(boolean ok) {
                if (getView() == null) return;
                if (ok) getView().onUploadComplete(task);
                else getView().onUploadFailed();
            }
        });
    }

    public interface UploadCallback {
        /** ok: every file has its url; false: one failed. */
        void onUploaded(boolean ok);
    }

    /** Sends the task's files, from index on, one after another; each gets the url it was stored under. */
    public static void uploadAll(final Context context, final DataManager dataManager, final UploadTask task, final int index, final UploadCallback callback) {
        // An empty file list reports success at once, before any request is made.
        if (index >= task.files.size()) {
            callback.onUploaded(true);
            return;
        }
        final UploadFile file = task.files.get(index);
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new File(file.path));
        DataManager.io(dataManager.getApiService().upload(PreferenceUtil.getUserId(context), PreferenceUtil.getAccessToken(context), body))
                .subscribe(new ApiObserver<Map<String, String>>() {
                    @Override
                    protected void onSuccess(BaseModel<Map<String, String>> model) {
                        // Stores the url from the answer's "url" entry, then moves on to the next
                        // file; the callback fires only after the last file or the first failure.
                        file.url = model.getData().get("url");
                        uploadAll(context, dataManager, task, index + 1, callback);
                    }

                    @Override
                    protected void onFailure(Map<String, String> data, int code, String msg) {
                        // Stops here: files before index keep their urls, and the rest are not
                        // sent.
                        callback.onUploaded(false);
                    }
                });
    }

    /**
     * Detaches the view; pending save and upload callbacks check getView() before using it.
     */
    public void release() { detachView(); }
}
