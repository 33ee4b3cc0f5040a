/*
 * Each loadX asks DataManager for one kind of list and hands the answer to the matching method of
 * the callback set with setCallback. All of them go through load, which drops the answer when
 * release() cleared the callback before it arrived.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import android.content.Context;

import com.elnenor.socialitylib.bean.mine.BodyStamp;
import com.elnenor.socialitylib.bean.mine.EduLevel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.IntentUse;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.Salary;
import com.elnenor.socialitylib.bean.mine.TradeInfo;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.data.DataManagerProvider;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the choices of the profile's list fields for the list picker. */
public class EditDataPresenter {
    private final DataManager dataManager;
    private EditDataView.DataCallback callback;

    public EditDataPresenter(Context context) { dataManager = DataManagerProvider.getInstance(context).getDataManager(); }

    public void setCallback(EditDataView.DataCallback callback) { this.callback = callback; }

    /**
     * Each caller creates the TypeToken as an anonymous subclass, so Gson keeps the element type,
     * e.g. ArrayList<TradeInfo>, at run time.
     */
    private <T> void load(String kind, TypeToken<ArrayList<T>> type, final DataManager.DataCallback<ArrayList<T>> deliver) {
        dataManager.loadData(kind, new JSONObject(), type.getType(), new DataManager.DataCallback<ArrayList<T>>() {
            @Override
            public void onData(ArrayList<T> data) {
                // This check guards the deliver lambdas, which call callback directly; a null list
                // is still delivered.
                if (callback != null) deliver.onData(data);
            }
        });
    }

    /**
     * Each kind string passed to loadData goes with one callback method; e.g. loadTrades asks for
     * "trades" and answers through onTradesLoaded.
     */
    public void loadTrades() { load("trades", new TypeToken<ArrayList<TradeInfo>>() { }, l -> callback.onTradesLoaded(l)); }
    public void loadJobs() { load("jobs", new TypeToken<ArrayList<JobsInfo>>() { }, l -> callback.onJobsLoaded(l)); }
    public void loadEduLevels() { load("edu_levels", new TypeToken<ArrayList<EduLevel>>() { }, l -> callback.onEduLevelsLoaded(l)); }
    public void loadBodyStamps() { load("body_stamps", new TypeToken<ArrayList<BodyStamp>>() { }, l -> callback.onBodyStampsLoaded(l)); }
    public void loadSalaries() { load("salaries", new TypeToken<ArrayList<Salary>>() { }, l -> callback.onSalariesLoaded(l)); }
    public void loadEmotions() { load("emotions", new TypeToken<ArrayList<Emotion>>() { }, l -> callback.onEmotionsLoaded(l)); }
    public void loadIntendedUses() { load("intended_uses", new TypeToken<ArrayList<IntentUse>>() { }, l -> callback.onIntentUsesLoaded(l)); }

    /**
     * Answers still in flight after this are dropped by the check in load.
     */
    public void release() { callback = null; }
}
