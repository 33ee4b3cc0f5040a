/*
 * Every request goes through DataManager, and each result reaches both of the view's names for the
 * same event, but only while the view is still attached. The two profile loads share loadInfo,
 * which caches only the signed-in user's own profile in MineInfoCache. Reporting and voice
 * deletion share post, which adds the action name to the params and sends them through updateMine.
 * It then runs an optional follow-up after the success callbacks.
 */
package com.elnenor.socialitylib.mine;

import android.content.Context;

import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.ReportData;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.util.MineInfoCache;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Loads a profile (own or another user's), the report reasons, reports a user and deletes the voice intro. */
public class MinePresenter extends BasePresenter<MineContract.MineViewCallback> {
    public MinePresenter(Context context) { super(context); }

    /**
     * Calls both error names so whichever page is attached hears the failure; nothing happens once
     * the view is detached.
     */
    private void failed(int code, String msg) {
        if (!isViewAttached()) return;
        getView().showError(code, msg);
        getView().onError(code, msg);
    }

    private void loadInfo(JSONObject params, final boolean own) {
        DataManager dm = getDataManager();
        dm.loadData("user_info", params, MineInfo.class, (DataManager.DataCallback<MineInfo>) info -> {
            if (!isViewAttached()) return;
            // A null answer is treated as a network failure with code -1 and a fixed message.
            if (info == null) {
                failed(-1, "网络异常，请稍后重试");
                return;
            }
            // Caching happens before the view is told, and this path always passes isCache as
            // false.
            if (own) MineInfoCache.save(getContext(), info);
            getView().showMineInfo(info, false);
            getView().onMineInfoLoaded(info, false);
        });
    }

    /** The signed-in user's own profile, limited to the given fields. */
    public void requestMineInfo(List<String> fields) {
        JSONObject params = new JSONObject();
        try {
            params.put("fields", new JSONArray(fields));
        } catch (Exception ignored) {
        }
        loadInfo(params, true);
    }

    /**
     * Another user's profile: the id goes in target_user_id, and the answer is not cached because
     * own is false.
     */
    public void loadUserInfo(String userId) {
        JSONObject params = new JSONObject();
        try {
            params.put("target_user_id", userId);
        } catch (Exception ignored) {
        }
        loadInfo(params, false);
    }

    public void loadReportList() {
        getDataManager().loadData("report_reasons", new JSONObject(), new TypeToken<ArrayList<ReportData>>() { }.getType(),
                (DataManager.DataCallback<ArrayList<ReportData>>) list -> {
                    // A failed load, which arrives as a null list, is dropped without telling the
                    // view.
                    if (!isViewAttached() || list == null) return;
                    getView().onReportLoaded(list);
                    getView().onReportDataLoaded(list);
                });
    }

    private void post(String action, JSONObject params, final Runnable onSuccess) {
        DataManager dm = getDataManager();
        try {
            // Writes into the caller's object, so the action key travels in the same body as the
            // other params.
            params.put("action", action);
        } catch (Exception ignored) {
        }
        DataManager.io(dm.getApiService().updateMine(dm.body(params))).subscribe(new ApiObserver<Object>() {
            @Override
            protected void onSuccess(BaseModel<Object> model) {
                if (!isViewAttached()) return;
                getView().onModelLoaded(model);
                getView().onReportSuccess(model);
                // The follow-up runs only after the view check above, so deleteVoice's getView()
                // call finds an attached view.
                if (onSuccess != null) onSuccess.run();
            }

            @Override
            protected void onFailure(Object data, int code, String msg) { failed(code, msg); }
        });
    }

    public void report(ReportData report) {
        JSONObject params = new JSONObject();
        try {
            params.put("report_user_id", report.reportUserId);
            params.put("type", report.type);
            params.put("content", report.content);
        } catch (Exception ignored) {
        }
        post("report", params, null);
    }

    public void deleteVoice(int voiceId) {
        JSONObject params = new JSONObject();
        try {
            params.put("voice_id", voiceId);
        } catch (Exception ignored) {
        }
        post("delete_voice", params, () -> getView().onVoiceDeleted());
    }
}
