/*
 * Requests the level info with an empty JSON body. A successful answer is stored in MineInfoCache
 * and then passed to the listener, if one is set. A failure only shows the server's message as a
 * toast, and the listener hears nothing.
 */
package com.elnenor.socialitylib.level;

import android.content.Context;

import com.elnenor.socialitylib.base.ApiObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.levelinfo.LevelInfo;
import com.elnenor.socialitylib.data.DataManager;
import com.elnenor.socialitylib.data.DataManagerProvider;
import com.elnenor.socialitylib.util.MineInfoCache;
import com.elnenor.socialitylib.util.ToastUtil;

import org.json.JSONObject;

/** Loads the user's level and VIP info; the last answer is cached for the next visit. */
public class LevelPresenter {
    private final Context context;
    private LevelInfoCallbacks.LevelInfoListener listener;

    public LevelPresenter(Context context) { this.context = context; }

    public void setListener(LevelInfoCallbacks.LevelInfoListener listener) { this.listener = listener; }

    public void loadLevelInfo() {
        DataManager dm = DataManagerProvider.getInstance(context).getDataManager();
        DataManager.io(dm.getApiService().getLevelInfo(dm.body(new JSONObject()))).subscribe(new ApiObserver<LevelInfo>() {
            @Override
            protected void onSuccess(BaseModel<LevelInfo> model) {
                // Cached before the listener check, so the answer is kept even when no page is
                // listening.
                MineInfoCache.saveLevelInfo(context, model.getData());
                if (listener != null) listener.showLevelInfo(model.getData());
            }

            @Override
            protected void onFailure(LevelInfo data, int code, String msg) {
                // Prefixing "" turns a null message into the text "null" instead of passing null
                // on.
                ToastUtil.show(context, "" + msg);
            }
        });
    }
}
