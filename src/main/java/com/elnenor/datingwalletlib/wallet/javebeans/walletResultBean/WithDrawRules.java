/*
 * Holds a withdraw-rules response: top-level code and success plus a nested DataBean with the rule
 * values, all exposed through getters and setters for JSON binding.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletResultBean;

import java.util.List;

/** The withdraw rules. */
public class WithDrawRules {
    private int code;
    private boolean success;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int count whose unit this class does not fix; it is 0 when unset.
         */
        private int remainingTime;
        /**
         * Boxed Integers in a List; null rather than empty when never set.
         */
        private List<Integer> withdrawDays;
        /**
         * The bounds are doubles, so amounts such as 10.5 keep their fraction. Both default to
         * 0.0, and nothing here checks minValue against maxValue.
         */
        private double minValue;
        private double maxValue;

        public int getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(int remainingTime) {
            this.remainingTime = remainingTime;
        }

        public List<Integer> getWithdrawDays() {
            return withdrawDays;
        }

        public void setWithdrawDays(List<Integer> withdrawDays) {
            this.withdrawDays = withdrawDays;
        }

        public double getMinValue() {
            return minValue;
        }

        public void setMinValue(double minValue) {
            this.minValue = minValue;
        }

        public double getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(double maxValue) {
            this.maxValue = maxValue;
        }
    }
}
