/*
 * Login analytics event whose sensorAction decides, in MaineActivityLifeCicle, whether the SDK
 * sets a login id or tracks a normal event.
 */
package com.elnenor.hzbeautycommonlib.Statistics.BeautyLogin;

import com.elnenor.hzbeautycommonlib.Statistics.HZSensorToji;

/**
 * 登陆统计事件
 */

public class BeautyLoginTjEvent  extends HZSensorToji {

    public BeautyLoginTjEvent(int requestCode) {
        super(requestCode);
    }

    /**
     * Defaults to NORMAL, so a sender must set LOGIN_ID explicitly to trigger a login call.
     */
    public SensorAction sensorAction = SensorAction.NORMAL;

    public enum SensorAction {
       LOGIN_ID, //用户登录，设置用户的登陆id
        NORMAL, //正常统计
    }

}
