/*
 * Receives STATUS_SUCCESS or STATUS_FAILURE with the current profile, which can be null.
 */
package cn.garmevio.pMix.listener;

import cn.garmevio.pMix.user.bean.UserInfo;

public interface UserInfoListener {
    int STATUS_SUCCESS = 0;
    int STATUS_FAILURE = 1;
    void onUserInfoChanged(int status, UserInfo userInfo);
}
