/*
 * Holds a coupon response: a top-level record with a code, a success flag, an error and a DataBean
 * that carries three counts and three coupon lists. Every field is private with a getter and
 * setter that store and return the value as given, with no checks, no copies and no defaults
 * beyond Java's own (0, 0.0, false, null). The three list item classes have the same nineteen
 * fields but are separate types, so each list accepts only its own kind. CouponUsedFragment reads
 * getData().getUsedList() and checks both for null before using them.
 */
package com.elnenor.datingwalletlib.coupon.javabean.response;

import java.util.List;

/**
 * Top level of the response; code, success and error sit beside data, and nothing here checks them
 * against each other.
 */
public class JBCoupons {

    /**
     * It stays null until setData is called, so readers must check it, as CouponUsedFragment does
     * before reaching the lists.
     */
    private DataBean data;
    /**
     * Typed Object, so any value fits, null included; nothing in this class reads or interprets
     * it.
     */
    private Object error;
    /**
     * Defaults to 0 when never set; no code here ties it to success.
     */
    private int code;
    /**
     * Defaults to false and is stored independently of code and error, so success can be false
     * while data is still present.
     */
    private boolean success;

    /**
     * Returns the stored DataBean itself, so changes made through it show up in this response.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    /**
     * A boolean getter, so it is named isSuccess and not getSuccess.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * A static nested class, so new JBCoupons.DataBean() works without an outer JBCoupons object.
     */
    public static class DataBean {

        /**
         * Like error, it holds whatever is assigned, null included, and has no tie to the three
         * int counts below.
         */
        private Object count;
        /**
         * Stored separately from availableList; nothing here keeps it equal to that list's size,
         * so a count of 3 can sit beside an empty or null list.
         */
        private int availableNum;
        /**
         * The same holds for usedList: CouponUsedFragment chooses empty or normal from
         * usedList.size(), not from this number.
         */
        private int usedNum;
        /**
         * Likewise kept apart from invalidList; setting one does not update the other.
         */
        private int invalidNum;
        /**
         * Each list stays null until set, and null is distinct from an empty list, so readers must
         * handle both.
         */
        private List<AvailableListBean> availableList;
        /**
         * The only list CouponUsedFragment reads; null and empty both lead it to the empty status
         * view.
         */
        private List<UsedListBean> usedList;
        private List<InvalidListBean> invalidList;

        public Object getCount() {
            return count;
        }

        public void setCount(Object count) {
            this.count = count;
        }

        public int getAvailableNum() {
            return availableNum;
        }

        public void setAvailableNum(int availableNum) {
            this.availableNum = availableNum;
        }

        public int getUsedNum() {
            return usedNum;
        }

        public void setUsedNum(int usedNum) {
            this.usedNum = usedNum;
        }

        public int getInvalidNum() {
            return invalidNum;
        }

        public void setInvalidNum(int invalidNum) {
            this.invalidNum = invalidNum;
        }

        /**
         * Returns the stored list itself, not a copy, so changes a caller makes to it show up in
         * this bean.
         */
        public List<AvailableListBean> getAvailableList() {
            return availableList;
        }

        public void setAvailableList(List<AvailableListBean> availableList) {
            this.availableList = availableList;
        }

        /**
         * CouponUsedFragment passes this same list object to CouponRVAdapterUsed.setData, so the
         * bean and the adapter share it.
         */
        public List<UsedListBean> getUsedList() {
            return usedList;
        }

        /**
         * Keeps the reference passed in; later changes the caller makes to that list are seen
         * through getUsedList.
         */
        public void setUsedList(List<UsedListBean> usedList) {
            this.usedList = usedList;
        }

        public List<InvalidListBean> getInvalidList() {
            return invalidList;
        }

        public void setInvalidList(List<InvalidListBean> invalidList) {
            this.invalidList = invalidList;
        }

        /**
         * Item type for availableList. Its fields match UsedListBean and InvalidListBean name for
         * name, so a field added to one must be added to the others to keep them parallel.
         */
        public static class AvailableListBean {

            /**
             * The int id fields read 0 when never set, so a value of 0 cannot be told apart from
             * an absent one.
             */
            private int couponInstanceId;
            private int couponDefineId;
            /**
             * String fields are null when never set, and any text, empty included, is kept as
             * given.
             */
            private String couponName;
            private String summary;
            /**
             * Doubles keep fractions, such as 9.5, exactly; values like 0.1 are binary
             * approximations, so sums of them can show rounding.
             */
            private double denomination;
            private double amountLimit;
            /**
             * Time values are kept as unparsed strings; no format is checked here.
             */
            private String beginTime;
            private String endTime;
            private String datetime;
            /**
             * Plain ints with no range check, so negative or very large values are stored
             * unchanged.
             */
            private int leftDay;
            private int status;
            private int couponType;
            private int canuse;
            /**
             * These five Object fields accept any value, null included; readers must cast to
             * whatever type they expect.
             */
            private Object receiveType;
            private Object receiveCondition;
            private int receiveStatus;
            private Object receivedNum;
            private Object receiveNumLimit;
            private Object leftNum;

            public int getCouponInstanceId() {
                return couponInstanceId;
            }

            public void setCouponInstanceId(int couponInstanceId) {
                this.couponInstanceId = couponInstanceId;
            }

            public int getCouponDefineId() {
                return couponDefineId;
            }

            public void setCouponDefineId(int couponDefineId) {
                this.couponDefineId = couponDefineId;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            /**
             * Returns the stored double unchanged; nothing in this class rounds or formats it.
             */
            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public int getLeftDay() {
                return leftDay;
            }

            public void setLeftDay(int leftDay) {
                this.leftDay = leftDay;
            }

            /**
             * Returns the raw int; nothing here maps it to named states.
             */
            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public int getCanuse() {
                return canuse;
            }

            public void setCanuse(int canuse) {
                this.canuse = canuse;
            }

            public Object getReceiveType() {
                return receiveType;
            }

            public void setReceiveType(Object receiveType) {
                this.receiveType = receiveType;
            }

            public Object getReceiveCondition() {
                return receiveCondition;
            }

            public void setReceiveCondition(Object receiveCondition) {
                this.receiveCondition = receiveCondition;
            }

            public int getReceiveStatus() {
                return receiveStatus;
            }

            public void setReceiveStatus(int receiveStatus) {
                this.receiveStatus = receiveStatus;
            }

            public Object getReceivedNum() {
                return receivedNum;
            }

            public void setReceivedNum(Object receivedNum) {
                this.receivedNum = receivedNum;
            }

            public Object getReceiveNumLimit() {
                return receiveNumLimit;
            }

            public void setReceiveNumLimit(Object receiveNumLimit) {
                this.receiveNumLimit = receiveNumLimit;
            }

            public Object getLeftNum() {
                return leftNum;
            }

            public void setLeftNum(Object leftNum) {
                this.leftNum = leftNum;
            }
        }

        /**
         * Item type for usedList, the list CouponUsedFragment hands to CouponRVAdapterUsed through
         * setData.
         */
        public static class UsedListBean {

            /**
             * The ids are ints like those in AvailableListBean; an unset id reads 0.
             */
            private int couponInstanceId;
            private int couponDefineId;
            private String couponName;
            private String summary;
            /**
             * Amounts are doubles that read 0.0 when never set, so 0.0 cannot be told apart from a
             * missing value.
             */
            private double denomination;
            private double amountLimit;
            /**
             * The three time fields are stored as text exactly as set; any comparison or
             * formatting has to happen in the caller.
             */
            private String beginTime;
            private String endTime;
            private String datetime;
            private int leftDay;
            private int status;
            private int couponType;
            private int canuse;
            /**
             * Object fields as in AvailableListBean: any value or null, with no conversion here.
             */
            private Object receiveType;
            private Object receiveCondition;
            private int receiveStatus;
            private Object receivedNum;
            private Object receiveNumLimit;
            private Object leftNum;

            /**
             * Returns the stored int; it reads 0 when setCouponInstanceId was never called.
             */
            public int getCouponInstanceId() {
                return couponInstanceId;
            }

            public void setCouponInstanceId(int couponInstanceId) {
                this.couponInstanceId = couponInstanceId;
            }

            public int getCouponDefineId() {
                return couponDefineId;
            }

            public void setCouponDefineId(int couponDefineId) {
                this.couponDefineId = couponDefineId;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            /**
             * Returns the double as stored; no rounding happens in this class.
             */
            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public int getLeftDay() {
                return leftDay;
            }

            public void setLeftDay(int leftDay) {
                this.leftDay = leftDay;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * The int is returned as set; nothing in this class interprets its values.
             */
            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public int getCanuse() {
                return canuse;
            }

            public void setCanuse(int canuse) {
                this.canuse = canuse;
            }

            public Object getReceiveType() {
                return receiveType;
            }

            public void setReceiveType(Object receiveType) {
                this.receiveType = receiveType;
            }

            public Object getReceiveCondition() {
                return receiveCondition;
            }

            public void setReceiveCondition(Object receiveCondition) {
                this.receiveCondition = receiveCondition;
            }

            public int getReceiveStatus() {
                return receiveStatus;
            }

            public void setReceiveStatus(int receiveStatus) {
                this.receiveStatus = receiveStatus;
            }

            public Object getReceivedNum() {
                return receivedNum;
            }

            public void setReceivedNum(Object receivedNum) {
                this.receivedNum = receivedNum;
            }

            public Object getReceiveNumLimit() {
                return receiveNumLimit;
            }

            public void setReceiveNumLimit(Object receiveNumLimit) {
                this.receiveNumLimit = receiveNumLimit;
            }

            public Object getLeftNum() {
                return leftNum;
            }

            public void setLeftNum(Object leftNum) {
                this.leftNum = leftNum;
            }
        }

        /**
         * Item type for invalidList, with the same shape as the other two item classes.
         */
        public static class InvalidListBean {

            /**
             * The int ids default to 0 when they are never set.
             */
            private int couponInstanceId;
            private int couponDefineId;
            private String couponName;
            private String summary;
            /**
             * Doubles keep fractional values, and they read 0.0 when never set.
             */
            private double denomination;
            private double amountLimit;
            private String beginTime;
            private String endTime;
            private String datetime;
            private int leftDay;
            private int status;
            private int couponType;
            private int canuse;
            /**
             * These Object fields take any value, null included, and are returned without
             * conversion.
             */
            private Object receiveType;
            private Object receiveCondition;
            private int receiveStatus;
            private Object receivedNum;
            private Object receiveNumLimit;
            private Object leftNum;

            /**
             * Returns the stored int, which is 0 when never set.
             */
            public int getCouponInstanceId() {
                return couponInstanceId;
            }

            public void setCouponInstanceId(int couponInstanceId) {
                this.couponInstanceId = couponInstanceId;
            }

            public int getCouponDefineId() {
                return couponDefineId;
            }

            public void setCouponDefineId(int couponDefineId) {
                this.couponDefineId = couponDefineId;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            /**
             * Returns the double exactly as stored.
             */
            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public int getLeftDay() {
                return leftDay;
            }

            public void setLeftDay(int leftDay) {
                this.leftDay = leftDay;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public int getCanuse() {
                return canuse;
            }

            public void setCanuse(int canuse) {
                this.canuse = canuse;
            }

            public Object getReceiveType() {
                return receiveType;
            }

            public void setReceiveType(Object receiveType) {
                this.receiveType = receiveType;
            }

            public Object getReceiveCondition() {
                return receiveCondition;
            }

            public void setReceiveCondition(Object receiveCondition) {
                this.receiveCondition = receiveCondition;
            }

            public int getReceiveStatus() {
                return receiveStatus;
            }

            public void setReceiveStatus(int receiveStatus) {
                this.receiveStatus = receiveStatus;
            }

            public Object getReceivedNum() {
                return receivedNum;
            }

            public void setReceivedNum(Object receivedNum) {
                this.receivedNum = receivedNum;
            }

            public Object getReceiveNumLimit() {
                return receiveNumLimit;
            }

            public void setReceiveNumLimit(Object receiveNumLimit) {
                this.receiveNumLimit = receiveNumLimit;
            }

            public Object getLeftNum() {
                return leftNum;
            }

            /**
             * Stores the Object as given; null is accepted, and getLeftNum then returns null.
             */
            public void setLeftNum(Object leftNum) {
                this.leftNum = leftNum;
            }
        }
    }
}
