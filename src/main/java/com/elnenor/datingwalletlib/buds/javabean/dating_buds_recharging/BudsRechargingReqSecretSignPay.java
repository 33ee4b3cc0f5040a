/*
 * Models the response to a signed payment request: a code, a success flag and an untyped error
 * wrap a DataBean that describes the payment. The DataBean carries money amounts as doubles,
 * several identifiers and statuses typed only as Object, signed parameter strings and wallet
 * flags. Every field goes through a plain getter and setter with no checks, and fields never set
 * keep Java defaults, except firstFlag, which is boxed and defaults to null.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

public class BudsRechargingReqSecretSignPay {

    private int code;
    private DataBean data;
    /**
     * Typed as Object, so its runtime type is whatever was passed to the setter; inspect it with
     * instanceof before use.
     */
    private Object error;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns null until setData is called; nothing here creates a DataBean.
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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested class, so a payment record can be created without an outer response instance.
     */
    public static class DataBean {

        private String appChannel;
        private String appSystem;
        /**
         * No relation between costRealMoney, costWallet and totalMoney is computed or checked in
         * this class; each is stored as set.
         */
        private double costRealMoney;
        private double costWallet;
        private String desc;
        /**
         * Typed as Object, while weichatpaySignedParamObj is a String, so the two signed-parameter
         * fields need different handling by callers.
         */
        private Object netpaySignedParamObj;
        private long orderId;
        /**
         * orderStatus, payExpiredTime, paySerialNo, payStatus and shopUid are Object fields whose
         * runtime type depends on the setter argument; each reads back as null when unset.
         */
        private Object orderStatus;
        private Object payExpiredTime;
        private Object paySerialNo;
        private Object payStatus;
        private String paymentSystem;
        private Object shopUid;
        private String signedParam;
        private double totalMoney;
        /**
         * A long here, while the order-create bean holds its user ids as int.
         */
        private long userId;
        /**
         * Primitive booleans, so an unset waitNotify or walletFlag reads back as false.
         */
        private boolean waitNotify;
        private boolean walletFlag;
        /**
         * Kept as a raw String; no date parsing or format check is done here.
         */
        private String depositTime;
        private String weichatpaySignedParamObj;
        private double vitualAmount;
        private double balance;
        /**
         * A boxed Boolean, so it can be null, which marks unset as distinct from false.
         */
        private Boolean firstFlag;

        /**
         * Returns the boxed value; assigning a null result to a primitive boolean throws
         * NullPointerException on unboxing.
         */
        public Boolean getFirstFlag() {
            return firstFlag;
        }

        public void setFirstFlag(Boolean firstFlag) {
            this.firstFlag = firstFlag;
        }

        public String getDepositTime() {
            return depositTime;
        }

        public void setDepositTime(String depositTime) {
            this.depositTime = depositTime;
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

        public double getCostRealMoney() {
            return costRealMoney;
        }

        public void setCostRealMoney(double costRealMoney) {
            this.costRealMoney = costRealMoney;
        }

        public double getCostWallet() {
            return costWallet;
        }

        public void setCostWallet(double costWallet) {
            this.costWallet = costWallet;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public Object getNetpaySignedParamObj() {
            return netpaySignedParamObj;
        }

        public void setNetpaySignedParamObj(Object netpaySignedParamObj) {
            this.netpaySignedParamObj = netpaySignedParamObj;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public Object getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(Object orderStatus) {
            this.orderStatus = orderStatus;
        }

        public Object getPayExpiredTime() {
            return payExpiredTime;
        }

        public void setPayExpiredTime(Object payExpiredTime) {
            this.payExpiredTime = payExpiredTime;
        }

        public Object getPaySerialNo() {
            return paySerialNo;
        }

        public void setPaySerialNo(Object paySerialNo) {
            this.paySerialNo = paySerialNo;
        }

        public Object getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(Object payStatus) {
            this.payStatus = payStatus;
        }

        public String getPaymentSystem() {
            return paymentSystem;
        }

        public void setPaymentSystem(String paymentSystem) {
            this.paymentSystem = paymentSystem;
        }

        public Object getShopUid() {
            return shopUid;
        }

        public void setShopUid(Object shopUid) {
            this.shopUid = shopUid;
        }

        public String getSignedParam() {
            return signedParam;
        }

        public void setSignedParam(String signedParam) {
            this.signedParam = signedParam;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(double totalMoney) {
            this.totalMoney = totalMoney;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public boolean isWaitNotify() {
            return waitNotify;
        }

        public void setWaitNotify(boolean waitNotify) {
            this.waitNotify = waitNotify;
        }

        public boolean isWalletFlag() {
            return walletFlag;
        }

        public void setWalletFlag(boolean walletFlag) {
            this.walletFlag = walletFlag;
        }

        public String getWeichatpaySignedParamObj() {
            return weichatpaySignedParamObj;
        }

        public void setWeichatpaySignedParamObj(String weichatpaySignedParamObj) {
            this.weichatpaySignedParamObj = weichatpaySignedParamObj;
        }

        public double getVitualAmount() {
            return vitualAmount;
        }

        public void setVitualAmount(double vitualAmount) {
            this.vitualAmount = vitualAmount;
        }

        /**
         * Stored as given; this class does not derive balance from the other amount fields.
         */
        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }
    }
}
