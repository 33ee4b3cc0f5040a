/*
 * Builds analytics events and hands them off as WalletSensorToji objects on the default EventBus
 * rather than sending them itself. The screen-view and click helpers wrap one property into a map
 * under a fixed event name, and every path ends in PostGzSensorsStatistics, which copies the map
 * into a JSONObject.
 */
package com.elnenor.datingwalletlib.frame.utils.statistics;

import android.support.annotation.Nullable;

import com.elnenor.datingwalletlib.wallet.contants.IWalletStatistics;
import com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.WalletSensorToji;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletSensorsStatistics {
    /**
     * 界面浏览的统计
     *   界面名称
     */
    public static void postSensorsAppViewScreenStatistics(String screenName) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(IWalletStatistics.SCREEN_NAME, screenName);
        PostGzSensorsStatistics(IWalletStatistics.VIEW_SCREEN, hashMap);
    }
    /**
     * 点击的统计
     * 点击按钮的标识符
     *  跟elementId  一致只需要传一个elementId 就行了
     */
    public static void postSensorsAppClickStatistics(String elementId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(IWalletStatistics.ELEMENT_ID, elementId);
        PostGzSensorsStatistics(IWalletStatistics.APP_CLICK, hashMap);
    }

    /**
     * 预留的方法 可传自定义的事件名字
     *
     * @param event      自定义的事件名字
     * @param properties 事件属性
     */
    public static void postSensorEventStatics(String event, @Nullable Map<String, Object> properties) {
        PostGzSensorsStatistics( event,  properties);
    }

    /**
     * The first argument is what the three helpers pass as the event name, yet it is stored in the
     * distinct_id field.
     */
    public static void PostGzSensorsStatistics(String distinct_id, @Nullable Map<String, Object> properties) {
        // Stays null when properties is null, so subscribers then get a null properties object
        // rather than an empty one.
        JSONObject obj = null;
        if (properties != null) {
            obj = new JSONObject();
            Iterator<String> iterator = properties.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    // A JSONException for one key is printed and that key skipped, so the
                    // remaining keys are still copied.
                    obj.put(key, properties.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        WalletSensorToji toji = new WalletSensorToji();
        toji.distinct_id = distinct_id;
        toji.properties = obj;
        // Whatever actually sends the event is the subscriber registered for WalletSensorToji on
        // the default bus.
        EventBus.getDefault().post(toji);

    }
}
