/*
 * Turns the match page's actions into social-server calls and hands the answers to the attached
 * MatchView. Most requests go through load, which posts a named data kind with JSON parameters,
 * maps the answer's data with Gson to the wanted class and runs a per-request callback; invite
 * info, settings and the file upload use their own ApiService calls. Every answer is dropped once
 * detachView has cleared the view, so the callbacks may use view unchecked. The avatar takes two
 * steps: the file upload, then saving its url with the picture size.
 */
package com.elnenor.socialitylib.appointment;

import android.content.Context;

import com.elnenor.socialitylib.aliyun.task.UploadTask;
import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.SayHiInfo;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.data.DataManagerProvider;
import com.elnenor.socialitylib.util.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Loads the match page's data: own info, invites, match users, likes, say-hi, location and avatar. */
public class AppointmentPresenter implements AppointmentContract.MatchPresenter {
    private final Context context;
    private final DataManager dataManager;
    /**
     * Set by attachView and cleared by detachView; each answer checks it, since requests can
     * finish after the page is gone.
     */
    private AppointmentContract.MatchView view;

    public AppointmentPresenter(Context context) {
        this.context = context;
        dataManager = DataManagerProvider.getInstance(context).getDataManager();
    }

    @Override
    public void attachView(AppointmentContract.MatchView view) { this.view = view; }

    @Override
    public void detachView() { view = null; }

    /**
     * Builds a JSON object from alternating keys and values, e.g. params("lat", "1.5") gives
     * {"lat":"1.5"}; a key with no value behind it ends the loop through the caught index error,
     * keeping the pairs before it.
     */
    private JSONObject params(Object... kv) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) json.put((String) kv[i], kv[i + 1]);
        } catch (Exception ignored) {
        }
        return json;
    }

    /** Loads a data kind; a failure goes to the view with the server's code and message. */
    private <T> void load(String kind, JSONObject params, final Class<T> type, final DataManager.DataCallback<T> callback) {
        // A throw inside callback.onData reaches onFailure with code -1 through ApiObserver, so
        // the view then sees onError and onLoadStopped.
        DataManager.io(dataManager.getApiService().loadData(kind, dataManager.body(params))).subscribe(new ApiObserver<JsonElement>() {
            @Override
            protected void onSuccess(BaseModel<JsonElement> model) {
                if (view != null) callback.onData(new Gson().fromJson(model.getData(), type));
            }

            @Override
            protected void onFailure(JsonElement data, int code, String msg) {
                if (view == null) return;
                // Each failure of a load call also tells the view that loading stopped, unlike the
                // direct calls below, which send only onError or a dedicated failure.
                view.onError(code, msg);
                view.onLoadStopped();
            }
        });
    }

    @Override
    public void checkMatchStatus() {
        load("match_status", params(), Object.class, data -> view.onMatchStatusChecked());
    }

    @Override
    public void requestInviteInfo() {
        DataManager.io(dataManager.getApiService().getInviteInfo(dataManager.body(params()))).subscribe(new ApiObserver<InviteInfo>() {
            @Override
            protected void onSuccess(BaseModel<InviteInfo> model) {
                if (view != null) view.onInviteInfoLoaded(model.getData());
            }

            @Override
            protected void onFailure(InviteInfo data, int code, String msg) {
                if (view != null) view.onError(code, msg);
            }
        });
    }

    @Override
    public void handleNetworkUnavailable() {
        // Sent without any request: code -1 with a fixed text.
        if (view != null) view.onError(-1, "网络不可用");
    }

    @Override
    public void sendLikeAction(int matchType, String userId, int like) {
        load("match_like", params("match_type", matchType, "target_user_id", userId, "like", like), MatchLikeInfo.class, info -> view.onLikeResult(info));
    }

    @Override
    public void sayHi(String userId, int matchType) {
        // The view always gets code 0 here; a refused greeting goes to onError instead.
        load("say_hi", params("target_user_id", userId, "match_type", matchType), SayHiInfo.class, info -> view.onSayHiResult(info, 0));
    }

    @Override
    public void requestMineInfo() {
        load("user_info", params(), MineInfo.class, info -> view.onMineInfoLoaded(info));
    }

    @Override
    public void requestDateMatches() {
        // Date matches are match_type 1 with no sex filter; the list arrives with requestType 1,
        // then onLoadComplete follows.
        load("match_users", params("match_type", 1), MatchOppSexInfo.class, info -> {
            view.onMatchUsersLoaded(info, 1);
            view.onLoadComplete();
        });
    }

    @Override
    public void requestFriendMatches(int personSex) {
        // Friend matches are match_type 2, filtered by personSex, and arrive with requestType 2.
        load("match_users", params("match_type", 2, "sex", personSex), MatchOppSexInfo.class, info -> {
            view.onMatchUsersLoaded(info, 2);
            view.onLoadComplete();
        });
    }

    @Override
    public void uploadLocation(String lat, String lng) {
        // onLocationUploaded only ever gets true; a failure takes load's onError path.
        load("location", params("lat", lat, "lng", lng), Object.class, data -> view.onLocationUploaded(true));
    }

    @Override
    public void updateSetting(SettingInfo settingInfo) {
        JSONObject json;
        try {
            // The settings go out field by field as Gson writes them; if that JSON cannot be
            // parsed, an empty object is sent instead.
            json = new JSONObject(new Gson().toJson(settingInfo));
        } catch (Exception e) {
            json = params();
        }
        DataManager.io(dataManager.getApiService().saveSettingInfo(dataManager.body(json))).subscribe(new ApiObserver<Object>() {
            @Override
            protected void onSuccess(BaseModel<Object> model) { }

            @Override
            protected void onFailure(Object data, int code, String msg) {
                if (view != null) view.onError(code, msg);
            }
        });
    }

    @Override
    public void reportShareSuccess() {
        load("share_success", params(), Object.class, data -> view.onSayHiCountAdded());
    }

    @Override
    public void uploadAvatar(UploadTask task, String path) {
        // The avatar is sent as a JPEG body read from path, with the stored user id and access
        // token.
        RequestBody file = RequestBody.create(MediaType.parse("image/jpeg"), new File(path));
        DataManager.io(dataManager.getApiService().upload(PreferenceUtil.getUserId(context), PreferenceUtil.getAccessToken(context), file))
                .subscribe(new ApiObserver<Map<String, String>>() {
                    @Override
                    protected void onSuccess(BaseModel<Map<String, String>> model) {
                        // No data yields an empty url, which is still saved in the second step.
                        String url = model.getData() == null ? "" : model.getData().get("url");
                        // The view hears of the new avatar only after the server has stored the
                        // url with task's width and height; a failure here goes through load's
                        // onError path, not onAvatarUploadFailed.
                        load("avatar", params("url", url, "width", task.width, "height", task.height), Object.class, data -> view.onAvatarUploaded(url));
                    }

                    @Override
                    protected void onFailure(Map<String, String> data, int code, String msg) {
                        // Only a failed file upload lands here.
                        if (view != null) view.onAvatarUploadFailed();
                    }
                });
    }
}
