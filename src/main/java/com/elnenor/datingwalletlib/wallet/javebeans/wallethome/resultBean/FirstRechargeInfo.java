/*
 * Holds a response with code and success and a nested DataBean of a flag and a discount, exposed
 * through getters and setters.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

/** Whether the first recharge offer holds. */
public class FirstRechargeInfo {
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
         * flag is false when the input omits it, and nothing here ties the discount to the flag.
         */
        private boolean flag;
        /**
         * A double, so a value such as 0.8 keeps its fraction; it is 0.0 when absent.
         */
        private double discount;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }
    }
}
