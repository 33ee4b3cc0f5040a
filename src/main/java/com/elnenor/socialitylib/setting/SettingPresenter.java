/*
 * Sends settings requests through the DataManager's API service on its io scheduling and hands
 * loaded results to the attached view. requestSettingInfo posts an empty JSON body and gives the
 * view the model's data, or null on failure. saveSettingInfo serializes a SettingInfo with Gson
 * into JSON and posts it, and the view gets no reply.
 */
package com.elnenor.socialitylib.setting;

import android.content.Context;

import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.base.BasePresenter;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;
import com.elnenor.socialitylib.data.DataManager;
import com.google.gson.Gson;

import org.json.JSONObject;

/** Loads and saves the matching and notice settings on the server. */
public class SettingPresenter extends BasePresenter<SettingContract.SettingView> {
    public SettingPresenter(Context context) { super(context); }

    public void requestSettingInfo() {
        DataManager dm = getDataManager();
        DataManager.io(dm.getApiService().getSettingInfo(dm.body(new JSONObject()))).subscribe(new ApiObserver<SettingInfo>() {
            @Override
            protected void onSuccess(BaseModel<SettingInfo> model) {
                // Checking isViewAttached keeps a reply that arrives after the view detached from
                // reaching it.
                if (isViewAttached()) getView().showSettingInfo(model.getData());
            }

            @Override
            protected void onFailure(SettingInfo data, int code, String msg) {
                if (isViewAttached()) getView().showSettingInfo(null);
            }
        });
    }

    public void saveSettingInfo(SettingInfo info) {
        DataManager dm = getDataManager();
        JSONObject json;
        try {
            // Gson writes the bean's fields as a JSON string, which is parsed back into a
            // JSONObject for dm.body; if either step throws, nothing is sent and the caller is not
            // told.
            json = new JSONObject(new Gson().toJson(info));
        } catch (Exception e) {
            return;
        }
        // Both callbacks are empty, so the result of a save, success or failure, is dropped.
        DataManager.io(dm.getApiService().saveSettingInfo(dm.body(json))).subscribe(new ApiObserver<Object>() {
            @Override
            protected void onSuccess(BaseModel<Object> model) { }

            @Override
            protected void onFailure(Object data, int code, String msg) { }
        });
    }
}
