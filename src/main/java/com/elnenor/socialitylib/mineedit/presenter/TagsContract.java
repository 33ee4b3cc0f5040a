/*
 * Declares the single callback TagsPresenter uses to deliver the loaded tag list.
 */
package com.elnenor.socialitylib.mineedit.presenter;

import com.elnenor.socialitylib.bean.mine.MineTagList;

public interface TagsContract {
    interface Callback {
        void onTagListLoaded(MineTagList list);
    }
}
