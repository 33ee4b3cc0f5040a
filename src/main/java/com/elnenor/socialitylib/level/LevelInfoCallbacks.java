/*
 * Callback through which LevelPresenter hands a successfully loaded LevelInfo to its page.
 */
package com.elnenor.socialitylib.level;

import com.elnenor.socialitylib.bean.levelinfo.LevelInfo;

public interface LevelInfoCallbacks {
    interface LevelInfoListener {
        void showLevelInfo(LevelInfo info);
    }
}
