/*
 * Callbacks through which EditDataPresenter hands each list of choices to the profile editor's
 * picker, one method per kind of list.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import com.elnenor.socialitylib.bean.mine.BodyStamp;
import com.elnenor.socialitylib.bean.mine.EduLevel;
import com.elnenor.socialitylib.bean.mine.Emotion;
import com.elnenor.socialitylib.bean.mine.IntentUse;
import com.elnenor.socialitylib.bean.mine.JobsInfo;
import com.elnenor.socialitylib.bean.mine.Salary;
import com.elnenor.socialitylib.bean.mine.TradeInfo;

import java.util.ArrayList;

public interface EditDataView {
    /** Each list is null when it could not be loaded. */
    interface DataCallback {
        /**
         * Called only while EditDataPresenter still holds this callback; nothing arrives after its
         * release().
         */
        void onTradesLoaded(ArrayList<TradeInfo> list);
        void onJobsLoaded(ArrayList<JobsInfo> list);
        void onEduLevelsLoaded(ArrayList<EduLevel> list);
        void onBodyStampsLoaded(ArrayList<BodyStamp> list);
        void onSalariesLoaded(ArrayList<Salary> list);
        void onEmotionsLoaded(ArrayList<Emotion> list);
        void onIntentUsesLoaded(ArrayList<IntentUse> list);
    }
}
