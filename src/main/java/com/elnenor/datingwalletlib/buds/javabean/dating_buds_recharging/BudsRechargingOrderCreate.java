/*
 * Models the response to creating a recharge order: a numeric code and a success flag wrap a
 * DataBean that holds the order record. Every field goes through a plain getter and setter with no
 * validation, so a value reads back exactly as it was last set. Fields that are never set keep
 * Java defaults: 0 for numbers, false for booleans and null for objects.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

public class BudsRechargingOrderCreate {

    /**
     * Null until setData is called; nothing here creates a DataBean, so callers must check for
     * null before reading order fields.
     */
    private DataBean data;
    /**
     * code and success are separate fields, and nothing here keeps them consistent with each
     * other.
     */
    private int code;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    /**
     * Static nested class, so an order record can be created without an outer response instance.
     */
    public static class DataBean {

        /**
         * gmtCreated and gmtModified are held as raw long values; this class does no conversion or
         * formatting of them.
         */
        private long gmtCreated;
        /**
         * The order id is a long, while receiverUid and givenUid are int and cannot hold values
         * above 2147483647.
         */
        private long id;
        private int receiverUid;
        private int givenUid;
        /**
         * Gift amount, rate, income, monthly income and tax are int fields, so they hold whole
         * numbers only.
         */
        private int giftAmount;
        /**
         * Typed as Object, so its runtime type is whatever was passed to the setter; check it with
         * instanceof before casting.
         */
        private Object giftContent;
        private int giftRate;
        private int giftIncome;
        private int giftMonthIncome;
        private int tax;
        private String appChannel;
        /**
         * A String here, while BudsEarningsWithdrawReq holds appSystem as an int; callers must
         * convert between the two.
         */
        private String appSystem;
        private int orderType;
        private String appleId;
        /**
         * Also typed as Object; when never set it reads back as null.
         */
        private Object paySerialNo;
        /**
         * An int, so an unset status reads as 0 and cannot be told apart from a status explicitly
         * set to 0.
         */
        private int payStatus;
        private long gmtModified;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getReceiverUid() {
            return receiverUid;
        }

        public void setReceiverUid(int receiverUid) {
            this.receiverUid = receiverUid;
        }

        public int getGivenUid() {
            return givenUid;
        }

        public void setGivenUid(int givenUid) {
            this.givenUid = givenUid;
        }

        public int getGiftAmount() {
            return giftAmount;
        }

        public void setGiftAmount(int giftAmount) {
            this.giftAmount = giftAmount;
        }

        public Object getGiftContent() {
            return giftContent;
        }

        public void setGiftContent(Object giftContent) {
            this.giftContent = giftContent;
        }

        public int getGiftRate() {
            return giftRate;
        }

        public void setGiftRate(int giftRate) {
            this.giftRate = giftRate;
        }

        public int getGiftIncome() {
            return giftIncome;
        }

        public void setGiftIncome(int giftIncome) {
            this.giftIncome = giftIncome;
        }

        public int getGiftMonthIncome() {
            return giftMonthIncome;
        }

        public void setGiftMonthIncome(int giftMonthIncome) {
            this.giftMonthIncome = giftMonthIncome;
        }

        public int getTax() {
            return tax;
        }

        public void setTax(int tax) {
            this.tax = tax;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAppSystem() {
            return appSystem;
        }

        public void setAppSystem(String appSystem) {
            this.appSystem = appSystem;
        }

        public long getGmtCreated() {
            return gmtCreated;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public String getAppleId() {
            return appleId;
        }

        public void setAppleId(String appleId) {
            this.appleId = appleId;
        }

        public Object getPaySerialNo() {
            return paySerialNo;
        }

        public void setPaySerialNo(Object paySerialNo) {
            this.paySerialNo = paySerialNo;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }
    }
}
