/*
 * Plain holder pairing a distinct_id string with a JSON properties object.
 */
package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.artCamera;

import org.json.JSONObject;

public class MHSensorToArt {
    public String distinct_id;
    public JSONObject properties;
}
