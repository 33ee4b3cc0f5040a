package com.elnenor.missionhall.model.record_mission;

/**
 * One row of the mission record: a day title, or one mission instance of that day.
 */
public class ParentOfRecord {
    public boolean isTitle;
    public String title;
    public RecordData.DataBeanX.DataBean bean;

    public ParentOfRecord(boolean isTitle, String title, RecordData.DataBeanX.DataBean bean) {
        this.isTitle = isTitle;
        this.title = title;
        this.bean = bean;
    }
}
