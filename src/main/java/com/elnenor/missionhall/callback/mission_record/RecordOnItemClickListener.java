/*
 * Item-click callback that passes the clicked RecordData bean, its position and an ImageView.
 */
package com.elnenor.missionhall.callback.mission_record;

import android.widget.ImageView;

import com.elnenor.missionhall.model.record_mission.RecordData;

public interface RecordOnItemClickListener {

    void onItemClick(RecordData.DataBeanX.DataBean recordBean, int position, ImageView icon);
}
