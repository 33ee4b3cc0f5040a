/*
 * Declares the single callback SchoolPresenter uses to deliver loaded school data.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import com.elnenor.socialitylib.bean.mine.SchoolData;

public interface SchoolContract {
    interface Callback {
        void onSchoolDataLoaded(SchoolData data);
    }
}
