package com.elnenor.socialitylib.setting;

import com.elnenor.socialitylib.base.MvpView;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;

public interface SettingContract {
    interface SettingView extends MvpView {
        /** null when the settings could not be loaded. */
        void showSettingInfo(SettingInfo settingInfo);
    }
}
