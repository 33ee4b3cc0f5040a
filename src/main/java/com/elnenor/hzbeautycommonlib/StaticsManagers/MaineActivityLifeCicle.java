/*
 * Forwards analytics events from the default EventBus to the Sensors Analytics SDK. One instance
 * is kept. It is registered as a subscriber when the main activity is created and unregistered
 * when it is destroyed, and events are delivered to it only in between. Each handler runs on the
 * main thread and passes the event's distinct_id and properties to SensorsDataAPI, which is looked
 * up from the stored Application on every call.
 */
package com.elnenor.hzbeautycommonlib.StaticsManagers;

import android.app.Application;

import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;
import com.elnenor.hzbeautycommonlib.Statistics.BeautyLogin.BeautyLoginTjEvent;
import com.elnenor.hzbeautycommonlib.Statistics.BeautyMall.BMSensorToji;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.MHSensorToji;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.WalletSensorToji;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MaineActivityLifeCicle {
    private static MaineActivityLifeCicle mLifeCicle;
    /**
     * Used only to look up SensorsDataAPI.sharedInstance for each event.
     */
    private Application mApplication;

    private MaineActivityLifeCicle(Application application) {
        mApplication = application;
    }


    /**
     * Creates the single instance lazily. The Application given on the first call is the one kept,
     * and the argument on later calls is ignored.
     */
    public static MaineActivityLifeCicle getInstance(Application application) {
        if (mLifeCicle == null) {
            synchronized (MaineActivityLifeCicle.class) {
                if (mLifeCicle == null) {
                    mLifeCicle = new MaineActivityLifeCicle(application);
                }
            }
        }
        return mLifeCicle;
    }


    public void onMainActivityCreated() {
        // EventBus rejects registering the same subscriber twice, so this check lets the activity
        // call this method again without an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
    }

    public void onMainActivityDestryed() {
        // The guard makes a call without a prior registration do nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //收到数据就回掉到这个方法,在主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // EventBus also delivers subclasses to this BaseEvent handler, so the instanceof chain
        // picks the subtype. Any other BaseEvent, such as a PageTojiEvent, matches no branch and
        // is dropped.
        if (event instanceof BMSensorToji) {
            BMSensorToji bmSensorToji = (BMSensorToji) event;
            String distinctId = bmSensorToji.getDistinct_id();
            JSONObject object = bmSensorToji.getProperties();
            // distinct_id is passed as the event name to track. For example, an event built by
            // SensorsStatistics for a click arrives here as $AppClick.
            SensorsDataAPI.sharedInstance(mApplication).track(distinctId, object);
        } else if (event instanceof BeautyLoginTjEvent) {
            BeautyLoginTjEvent loginEvent = (BeautyLoginTjEvent) event;
            String ID = loginEvent.getDistinct_id();
            // LOGIN_ID uses distinct_id as the login id and ignores the properties. NORMAL tracks
            // distinct_id as an event name with the properties.
            if (loginEvent.sensorAction == BeautyLoginTjEvent.SensorAction.LOGIN_ID) {
                SensorsDataAPI.sharedInstance(mApplication).login(ID);//用户登录，设置登录id
            } else if (loginEvent.sensorAction == BeautyLoginTjEvent.SensorAction.NORMAL) {
                JSONObject object = loginEvent.getProperties();
                SensorsDataAPI.sharedInstance(mApplication).track(ID, object);
            }
        } else if (event instanceof MHSensorToji) {
            MHSensorToji mhSensorToji = (MHSensorToji) event;
            String distinctId = mhSensorToji.getDistinct_id();
            JSONObject object = mhSensorToji.getProperties();
            SensorsDataAPI.sharedInstance(mApplication).track(distinctId, object);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WalletSensorToji event) {
        String distinctId = event.getDistinct_id();
        JSONObject object = event.getProperties();
        SensorsDataAPI.sharedInstance(mApplication).track(distinctId, object);

    }

}
