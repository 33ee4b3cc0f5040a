package com.elnenor.missionhall.model.missioninfo.responsebean;

import java.util.List;

/**
 * Reply of getAgreement: the mission's parameters, among them the rules as text or as a picture.
 */
public class RuleBean {
    public int code;
    public boolean success;
    public List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String paramKey;
        public String missionParamValue;

        public String getParamKey() {
            return paramKey;
        }

        public String getMissionParamValue() {
            return missionParamValue;
        }
    }
}
