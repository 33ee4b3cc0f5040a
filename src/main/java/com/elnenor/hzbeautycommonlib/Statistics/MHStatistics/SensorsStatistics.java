/*
 * Turns screen views, clicks and custom events into MHSensorToji events posted on the EventBus.
 * Each public method passes an event name and a property map to PostGzSensorsStatistics. That
 * method copies the map into a JSONObject, stores the event name in distinct_id and posts the
 * event. MaineActivityLifeCicle, when registered, then tracks it through the Sensors SDK.
 */
package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics;

import android.support.annotation.Nullable;

import com.elnenor.hzbeautycommonlib.Statistics.EventCode;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorsStatistics {

    public static    String SCREEN_NAME = "$screen_name";
    public static    String ELEMENT_ID = "$element_id";
    public static    String VIEW_SCREEN = "$AppViewScreen";
    public static    String APP_CLICK = "$AppClick";

    /**
     * 发送神策屏幕统计
     * @param screen_id 页面id
     */
    public static void postSensorsAppViewScreenStatistics(String screen_id) {
        // For screen_id home, the posted event has distinct_id $AppViewScreen and properties
        // {"$screen_name":"home"}.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(SCREEN_NAME, screen_id);
        PostGzSensorsStatistics(VIEW_SCREEN, properties);
    }

    /**
     * 发送神策屏幕上点击的统计
     * @param element_id 控件id
     */
    public static void postSensorsAppClickStatistics(String element_id) {

        HashMap<String, Object> properties = new HashMap<>();
        properties.put(ELEMENT_ID, element_id);

        PostGzSensorsStatistics(APP_CLICK, properties);
    }

    /**
     * 发送埋点事件统计，此方法可发送任意自定义事件
     *
     * @param eventName  事件名称
     * @param properties 与该事件相关的属性值
     */
    public static void postSensorEventStatics(String eventName, @Nullable Map<String, Object> properties) {
        PostGzSensorsStatistics(eventName, properties);
}


    /**
     * A null map posts the event with null properties, while an empty map posts an empty
     * JSONObject.
     */
    public static void PostGzSensorsStatistics(String eventName, @Nullable Map<String, Object> properties) {
        /**
         *  属性配置*/
        JSONObject params = null;
        if (properties != null) {
            params = new JSONObject();
            for (String key : properties.keySet()) {
                try {
                    // A key whose value makes put throw, such as a NaN Double, is skipped, and the
                    // remaining keys are still copied. A null value leaves its key out.
                    params.put(key, properties.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        MHSensorToji simpleEvent = new MHSensorToji(EventCode.SHENG_CE_TONGJI_REQUEST_CODE);
        simpleEvent.distinct_id = eventName;
        simpleEvent.properties = params;
        // post runs on the caller's thread, but the subscriber runs on the main thread. When this
        // is called off the main thread, tracking may happen after this method returns.
        EventBus.getDefault().post(simpleEvent);
    }
}
