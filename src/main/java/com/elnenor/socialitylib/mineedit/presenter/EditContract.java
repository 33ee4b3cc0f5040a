/*
 * Callback through which EditPresenter reports that the introduction was saved.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import com.elnenor.socialitylib.bean.BaseModel;

public interface EditContract {
    interface ResultCallback {
        void onSaveSuccess(BaseModel model);
    }
}
