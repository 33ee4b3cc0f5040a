/*
 * Maps a withdrawal response: a result code, a success flag and a nested data object with the
 * amount, account details, apply time and type. All fields are private behind plain accessors and
 * nothing is derived. WithdrawSuccessFragment reads only getData and the data object's fields, and
 * shows nothing when getData returns null.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletwidthdraw;

public class WithDrawResultBean {

    private WithDrawResultBean.DataBean data;
    private int code;
    /**
     * A fresh instance has code 0, success false and data null until setters run.
     */
    private boolean success;

    public WithDrawResultBean.DataBean getData() {
        return data;
    }

    public void setData(WithDrawResultBean.DataBean data) {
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

    /**  提现申情成功所返回的数据集 */
    public static class DataBean {
        /**
         * Raw amount; the fragment formats it with MoneyUtils.dealMoney and appends 元.
         */
        private double withdrawCount;
        private boolean firstFlag;
        private String withdrawUserName;
        private String withdrawAccount;
        /**
         * Kept as text and shown verbatim, so its format is whatever the sender supplied.
         */
        private String applyDateTime;
        /**
         * Compared in the fragment with the constant code ALIPAY to pick a display label.
         */
        private String withdrawType;

        public boolean isFirstFlag() {
            return firstFlag;
        }

        public void setFirstFlag(boolean firstFlag) {
            this.firstFlag = firstFlag;
        }

        public double getWithdrawCount() {
            return withdrawCount;
        }

        public void setWithdrawCount(double withdrawCount) {
            this.withdrawCount = withdrawCount;
        }

        public String getWithdrawUserName() {
            return withdrawUserName;
        }

        public void setWithdrawUserName(String withdrawUserName) {
            this.withdrawUserName = withdrawUserName;
        }

        public String getWithdrawAccount() {
            return withdrawAccount;
        }

        public void setWithdrawAccount(String withdrawAccount) {
            this.withdrawAccount = withdrawAccount;
        }

        public String getApplyDateTime() {
            return applyDateTime;
        }

        public void setApplyDateTime(String applyDateTime) {
            this.applyDateTime = applyDateTime;
        }

        public String getWithdrawType() {
            return withdrawType;
        }

        public void setWithdrawType(String withdrawType) {
            this.withdrawType = withdrawType;
        }
    }
}
