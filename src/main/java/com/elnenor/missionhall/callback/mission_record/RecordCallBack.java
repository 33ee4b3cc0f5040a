/*
 * Result callback: onSuccess receives a ParentOfRecord list, and onFail receives a message string.
 */
package com.elnenor.missionhall.callback.mission_record;

import com.elnenor.missionhall.model.record_mission.ParentOfRecord;

import java.util.ArrayList;


public interface     RecordCallBack {
    void onSuccess(ArrayList<ParentOfRecord>headerList);
    void onFail(String msg);
}
