/*
 * Posts the introduction as a single "introduce" field through updateMine. Success goes to the
 * callback set with setCallback, and failure only to a toast with the server's message.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.data.DataManagerProvider;
import com.elnenor.socialitylib.util.ToastUtil;

import org.json.JSONObject;

/** Saves the self-introduction text. */
public class EditPresenter {
    private final Context context;
    private final DataManager dataManager;
    private EditContract.ResultCallback callback;

    public EditPresenter(Context context) {
        this.context = context;
        dataManager = DataManagerProvider.getInstance(context).getDataManager();
    }

    public void setCallback(EditContract.ResultCallback callback) { this.callback = callback; }

    public void submitIntroduce(String text) {
        JSONObject params = new JSONObject();
        try {
            // org.json removes a key that is put with null, so a null text sends an empty body.
            params.put("introduce", text);
        } catch (Exception ignored) {
        }
        DataManager.io(dataManager.getApiService().updateMine(dataManager.body(params))).subscribe(new ApiObserver<Object>() {
            @Override
            protected void onSuccess(BaseModel<Object> model) {
                // Without a callback the save still happens, but nobody is told.
                if (callback != null) callback.onSaveSuccess(model);
            }

            @Override
            protected void onFailure(Object data, int code, String msg) {
                // "" + msg shows "null" when the server sent no message.
                ToastUtil.show(context, "" + msg);
            }
        });
    }
}
