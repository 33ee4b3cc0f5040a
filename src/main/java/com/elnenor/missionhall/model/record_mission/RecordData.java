package com.elnenor.missionhall.model.record_mission;

import java.util.List;

/**
 * Reply of searchMissionInstanceGroupByDay: a page of the user's mission instances, newest first,
 * with the total count.
 */
public class RecordData {
    public int code;
    public boolean success;
    public DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        public int totalCount;
        public List<DataBean> data;

        public int getTotalCount() {
            return totalCount;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            public int id;
            public String missionName;
            /** RUNNING, WAITING, AWARD, SUCCESS, FAIL, EXCEPTION, ABANDON or OFFLINE. */
            public String status;
            public boolean hasLog;
            public int cash;
            public int score;
            /** The day the instance was created, the group title. */
            public String gtmCreated;

            public int getId() {
                return id;
            }

            public String getMissionName() {
                return missionName;
            }

            public String getStatus() {
                return status;
            }

            public boolean isHasLog() {
                return hasLog;
            }

            public int getCash() {
                return cash;
            }

            public int getScore() {
                return score;
            }

            public String getGtmCreated() {
                return gtmCreated;
            }
        }
    }
}
