/*
 * Serves the sign-up completion page through View2. init loads the emotional states, and
 * requestUserInfo loads the chosen profile parts. upload sends the picked pictures one by one via
 * MineEditPresenter.uploadAll, and submit posts the profile. setUserInfo and setMediaImages must
 * be called before submit, which serializes both into one updateMine request. Every callback
 * checks that a view is present before reaching it.
 */
package com.elnenor.socialitylib.mineedit.mvp;

import android.content.Context;

import com.elnenor.socialitylib.aliyun.task.UploadTask;
import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.MediaData;
import com.elnenor.socialitylib.bean.mine.MineBaseInfo;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.mineedit.presenter.MineEditContract;
import com.elnenor.socialitylib.mineedit.presenter.MineEditPresenter;
import com.elnenor.socialitylib.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sign-up completion's presenter: loads the emotional states (and the profile when asked),
 * uploads the chosen pictures and submits the profile with its media in one request.
 */
public class MineInfoUploader extends BasePresenter<MineEditContract.View2> {
    /**
     * The profile fields to submit; its Gson form supplies the top-level keys of the request body.
     */
    private MineBaseInfo userInfo;
    /**
     * Sent as the media_images array beside the profile fields.
     */
    private List<MediaData> mediaImages;

    public MineInfoUploader(Context context) {
        super(context);
    }

    public void init() {
        getDataManager().loadData("emotions", new JSONObject(), new TypeToken<ArrayList<Emotion>>() { }.getType(), new DataManager.DataCallback<ArrayList<Emotion>>() {
            @Override
            public void onData(ArrayList<Emotion> data) {
                // The list is passed on even when null, unlike requestUserInfo, which drops a null
                // answer.
                if (getView() != null) getView().bindEmotions(data);
            }
        });
    }

    /** tags: the parts of the profile wanted ("user_info", "media_images"). */
    public void requestUserInfo(ArrayList<String> tags) {
        JSONObject params = new JSONObject();
        try {
            params.put("tags", new JSONArray(tags));
        } catch (Exception ignored) {
        }
        getDataManager().loadData("user_info", params, MineInfo.class, new DataManager.DataCallback<MineInfo>() {
            @Override
            public void onData(MineInfo data) {
                if (getView() != null && data != null) getView().bindUserInfo(data);
            }
        });
    }

    public void setUserInfo(MineBaseInfo userInfo) { this.userInfo = userInfo; }

    public void setMediaImages(List<MediaData> mediaImages) { this.mediaImages = mediaImages; }

    public void submit() {
        JSONObject body = new JSONObject();
        try {
            // If either value fails to serialize or parse, the exception is swallowed and the
            // request goes out with the keys copied so far. A null field, for instance, gives the
            // text "null", which is neither a JSON object nor an array.
            JSONObject info = new JSONObject(new Gson().toJson(userInfo));
            // Copies each key of the serialized profile, so the profile's fields sit at the top
            // level of the body beside media_images rather than nested under one key.
            for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                body.put(key, info.get(key));
            }
            body.put("media_images", new JSONArray(new Gson().toJson(mediaImages)));
        } catch (Exception ignored) {
        }
        DataManager.io(getDataManager().getApiService().updateMine(getDataManager().body(body))).subscribe(new ApiObserver<Object>() {
            @Override
            protected void onSuccess(BaseModel<Object> model) {
                if (getView() != null) getView().onSubmitResult(model);
            }

            @Override
            protected void onFailure(Object data, int code, String msg) {
                // On failure the server's message is shown as a toast and the view is not called.
                ToastUtil.show(context, "" + msg);
            }
        });
    }

    public void upload(final UploadTask task) {
        // Starts at index 0 so every file of the task is sent; the view then gets onUploadFinished
        // or onUploadError.
        MineEditPresenter.uploadAll(context, getDataManager(), task, 0, new MineEditPresenter.UploadCallback() {
            @Override
            public void onUploaded(boolean ok) {
                if (getView() == null) return;
                if (ok) getView().onUploadFinished(task);
                else getView().onUploadError();
            }
        });
    }
}
