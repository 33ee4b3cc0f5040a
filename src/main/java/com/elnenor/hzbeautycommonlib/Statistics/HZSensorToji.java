/*
 * Base for analytics events that carry a distinct_id string and JSON properties. The fields are
 * public, and SensorsStatistics writes them directly instead of using the setters.
 */
package com.elnenor.hzbeautycommonlib.Statistics;

import org.json.JSONObject;

/**
 * 神策统计的参数类
 */
public class HZSensorToji extends BaseEvent {
    public HZSensorToji(int requestCode) {
        super(requestCode);
    }

    /**
     * MaineActivityLifeCicle passes this to SensorsDataAPI as the event name for track, or as the
     * login id for a LOGIN_ID login event.
     */
    public String distinct_id;
    public JSONObject properties;

    public String getDistinct_id() {
        return distinct_id;
    }

    public void setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public void setProperties(JSONObject properties) {

        this.properties = properties;
    }
}
