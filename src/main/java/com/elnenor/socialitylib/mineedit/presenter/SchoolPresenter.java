/*
 * Sends the given school version to the data manager as a "schools" request and passes the parsed
 * SchoolData to whichever callback is registered when the result arrives. Call setCallback before
 * loading, and call detach when the screen goes away.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.bean.mine.SchoolData;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.data.DataManagerProvider;

import org.json.JSONObject;

/** Loads the school list; the server sends it only when the given version is out of date. */
public class SchoolPresenter {
    private final DataManager dataManager;
    private SchoolContract.Callback callback;

    public SchoolPresenter(Context context) { dataManager = DataManagerProvider.getInstance(context).getDataManager(); }

    public void setCallback(SchoolContract.Callback callback) { this.callback = callback; }

    public void loadSchoolList(String version) {
        JSONObject params = new JSONObject();
        try {
            // A null version removes the key instead of failing, so the request goes out without
            // school_version.
            params.put("school_version", version);
        } catch (Exception ignored) {
        }
        dataManager.loadData("schools", params, SchoolData.class, (DataManager.DataCallback<SchoolData>) data -> {
            // The callback field is read only at delivery time, so a detach before the result
            // arrives drops that result.
            if (callback != null) callback.onSchoolDataLoaded(data);
        });
    }

    public void detach() { callback = null; }
}
