/*
 * Carries the fields of a buds order-creation request and, in the same type, the fields an answer
 * fills in: a result code, a success flag and the order id. Getters and setters are its only
 * behaviour, so any check of amounts, product list or signature happens outside this type.
 * Primitive fields default to 0 or false when never set, while appSystem, the strings and the list
 * default to null.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging;

import java.util.List;

/** Request to create a buds order; the answer carries the order id. */
public class BudsRechargingOrderCreateReq {
    /**
     * code and success stay 0 and false until a setter or a deserializer fills them.
     */
    private int code;
    private boolean success;
    private String userId;
    private String appChannel;
    /**
     * Boxed, unlike paymentSystem, so an unset value is null rather than 0 and can be told apart
     * from a real 0.
     */
    private Integer appSystem;
    private int paymentSystem;
    /**
     * Amounts are binary doubles, so a value such as 0.1 is held only approximately; exact sums
     * need BigDecimal, as FinancialCalculationUtil uses.
     */
    private double balance;
    private double thirdAmount;
    private boolean firstFlag;
    private String orderId;
    /**
     * The setter keeps the reference it is given, so later changes to that list show here; null
     * and empty are both accepted.
     */
    private List<ProductListBean> productList;
    private String timestamp;
    private String sign;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public Integer getAppSystem() {
        return appSystem;
    }

    public void setAppSystem(Integer appSystem) {
        this.appSystem = appSystem;
    }

    public int getPaymentSystem() {
        return paymentSystem;
    }

    public void setPaymentSystem(int paymentSystem) {
        this.paymentSystem = paymentSystem;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getThirdAmount() {
        return thirdAmount;
    }

    public void setThirdAmount(double thirdAmount) {
        this.thirdAmount = thirdAmount;
    }

    public boolean isFirstFlag() {
        return firstFlag;
    }

    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * One product line of the order: a product id, a count and a reward count, all primitives that
     * default to 0.
     */
    public static class ProductListBean {
        /**
         * A long, so ids beyond the int range are kept whole.
         */
        private long productId;
        private int number;
        private int rewardNumber;

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getRewardNumber() {
            return rewardNumber;
        }

        public void setRewardNumber(int rewardNumber) {
            this.rewardNumber = rewardNumber;
        }
    }
}
