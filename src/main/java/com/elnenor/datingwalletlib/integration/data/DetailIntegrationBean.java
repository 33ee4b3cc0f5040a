/*
 * Holds one parsed points-detail response: an error value, a numeric code, a success flag and a
 * list of DataBean records, each one entry of the user's points log. IntegrationDetailTask names
 * this class as the result type of its request, and the parsed bean, or null, is passed on to its
 * listeners. @Keep stops code shrinking from removing or renaming these members, so field and
 * accessor names stay as written at runtime.
 */
package com.elnenor.datingwalletlib.integration.data;

import android.support.annotation.Keep;

import java.util.List;

/**
 * 积分明细
 */
@Keep
public class DetailIntegrationBean {
    /**
     * Typed as Object, so the field takes whatever value the response carries here, and toString
     * prints it through that value's own toString.
     */
    private Object error;
    private int code;
    private boolean success;
    /**
     * May be null; IntegrationDetailTask treats a null list like a failed request and hands null
     * to its listener instead of this bean.
     */
    private List<DataBean> data;

    public Object getError() {
        return error;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The data list prints through List.toString, which calls each DataBean's toString, so the
        // whole page appears in one string.
        return "DetailIntegrationBean{" +
                "error=" + error +
                ", code=" + code +
                ", success=" + success +
                ", data=" + data +
                '}';
    }

    @Keep
    public static class DataBean {
        private int actionId;
        /**
         * Held as a plain int; the ready-to-show text for the same moment is kept separately in
         * formatAddTime.
         */
        private int addTime;
        private int changeCreditType;
        private int changeCreditValue;
        private String common;
        /**
         * Both running balances are strings, unlike the int changeCreditValue, so they are kept as
         * sent and never parsed as numbers here.
         */
        private String currentFreeCredit;
        private String currentTotalCredit;
        private String formatAddTime;
        private int logId;
        private String showCommon;
        private int userId;

        public int getActionId() {
            return actionId;
        }

        public void setActionId(int actionId) {
            this.actionId = actionId;
        }

        public int getAddTime() {
            return addTime;
        }

        public void setAddTime(int addTime) {
            this.addTime = addTime;
        }

        public int getChangeCreditType() {
            return changeCreditType;
        }

        public void setChangeCreditType(int changeCreditType) {
            this.changeCreditType = changeCreditType;
        }

        public int getChangeCreditValue() {
            return changeCreditValue;
        }

        public void setChangeCreditValue(int changeCreditValue) {
            this.changeCreditValue = changeCreditValue;
        }

        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }

        public String getCurrentFreeCredit() {
            return currentFreeCredit;
        }

        public void setCurrentFreeCredit(String currentFreeCredit) {
            this.currentFreeCredit = currentFreeCredit;
        }

        public String getCurrentTotalCredit() {
            return currentTotalCredit;
        }

        public void setCurrentTotalCredit(String currentTotalCredit) {
            this.currentTotalCredit = currentTotalCredit;
        }

        public String getFormatAddTime() {
            return formatAddTime;
        }

        public void setFormatAddTime(String formatAddTime) {
            this.formatAddTime = formatAddTime;
        }

        public int getLogId() {
            return logId;
        }

        public void setLogId(int logId) {
            this.logId = logId;
        }

        public String getShowCommon() {
            return showCommon;
        }

        public void setShowCommon(String showCommon) {
            this.showCommon = showCommon;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes, so a null one prints as 'null' and an
            // empty one as ''.
            return "DataBean{" +
                    "actionId=" + actionId +
                    ", addTime=" + addTime +
                    ", changeCreditType=" + changeCreditType +
                    ", changeCreditValue=" + changeCreditValue +
                    ", common='" + common + '\'' +
                    ", currentFreeCredit='" + currentFreeCredit + '\'' +
                    ", currentTotalCredit='" + currentTotalCredit + '\'' +
                    ", formatAddTime='" + formatAddTime + '\'' +
                    ", logId=" + logId +
                    ", showCommon='" + showCommon + '\'' +
                    ", userId=" + userId +
                    '}';
        }
    }
}
