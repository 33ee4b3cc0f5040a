/*
 * Plain holder of a distinct_id and JSON properties for wallet analytics. Because it does not
 * extend BaseEvent, it reaches its own subscriber in MaineActivityLifeCicle, which tracks
 * distinct_id as the event name.
 */
package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics;

import org.json.JSONObject;

/**
 * 钱包神策统计的参数类
 */
public class WalletSensorToji {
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
