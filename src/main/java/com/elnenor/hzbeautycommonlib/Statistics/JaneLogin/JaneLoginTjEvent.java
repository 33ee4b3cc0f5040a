/*
 * Login analytics event shaped like BeautyLoginTjEvent, with its own action enum. Its NORMAL
 * default applies unless LOGIN_ID is set.
 */
package com.elnenor.hzbeautycommonlib.Statistics.JaneLogin;

import com.elnenor.hzbeautycommonlib.Statistics.HZSensorToji;

/**
 * 登陆统计事件
 */

public class JaneLoginTjEvent extends HZSensorToji {

    public JaneLoginTjEvent(int requestCode) {
        super(requestCode);
    }

    public SersonAction sersonAction = SersonAction.NORMAL;

    public enum SersonAction {
        LOGIN_ID, //用户登录，设置用户的登陆id
        NORMAL, //正常统计
    }
}
