/*
 * Holds the parsed reply of the credit-log request: a status envelope (error, code, success)
 * around a list of log entries, each one a DataBean. CreditClient's Retrofit uses a Gson
 * converter, which fills these fields by name through reflection, so each field name must match a
 * key in the JSON reply. @Keep stops code shrinking from renaming or removing them. The getters
 * and setters only read and write the fields, and toString prints every field.
 */
package com.elnenor.integration.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DetailIntegrationBean {

    /**
     * Typed as Object so Gson accepts any JSON value here: an object becomes a map, an array a
     * list, a number a Double, and a missing key leaves null.
     */
    private Object error;
    /**
     * When the key is absent, code stays 0 and success stays false, which looks the same as an
     * explicit failure.
     */
    private int code;
    private boolean success;
    /**
     * Null when the reply has no data key; otherwise one DataBean per array element, in array
     * order.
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

    @Keep
    public static class DataBean {
        private int actionId;
        /**
         * A number outside the int range makes Gson fail the whole parse, and the call then ends
         * in onFailure.
         */
        private int addTime;
        private int changeCreditType;
        private int changeCreditValue;
        private String common;
        /**
         * These two credit values are kept as text, so Gson accepts a quoted or a bare number
         * here. No arithmetic is done on them in this class.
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
            // String fields are wrapped in single quotes; a null one prints as null.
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

    @Override
    public String toString() {
        // data prints through List.toString, which calls each DataBean's toString, or prints null
        // when there is no list.
        return "DetailIntegrationBean{" +
                "error=" + error +
                ", code=" + code +
                ", success=" + success +
                ", data=" + data +
                '}';
    }
}
