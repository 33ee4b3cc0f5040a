package com.elnenor.socialitylib.mine;

import com.elnenor.socialitylib.base.MvpView;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.mine.MineInfo;
import com.elnenor.socialitylib.bean.mine.ReportData;

import java.util.ArrayList;

public interface MineContract {
    /**
     * The two profile pages name the same answers differently (MineActivity the first name of
     * each pair, TaActivity the second); each page overrides its own names.
     */
    interface MineViewCallback extends MvpView {
        default void showMineInfo(MineInfo info, boolean isLoadedFromCache) { }
        default void onMineInfoLoaded(MineInfo info, boolean isCache) { }
        default void onReportLoaded(ArrayList<ReportData> reports) { }
        default void onReportDataLoaded(ArrayList<ReportData> reportList) { }
        default void onModelLoaded(BaseModel model) { }
        default void onReportSuccess(BaseModel model) { }
        default void showError(int errorNo, String msg) { }
        default void onError(int code, String errorString) { }
        default void onVoiceDeleted() { }
        default void onRetry() { }
        /** The page (re)loads its data. */
        default void loadMineInfo() { }
    }
}
