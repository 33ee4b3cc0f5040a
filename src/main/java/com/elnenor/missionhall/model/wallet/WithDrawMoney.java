/*
 * Holds the parsed reply of an accepted withdrawal, echoing the amount, the apply time and the
 * account the money goes to.
 */
package com.elnenor.missionhall.model.wallet;

/**
 * Reply of withdraw: the accepted withdrawal.
 */
public class WithDrawMoney {
    public int code;
    public boolean success;
    public String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * withdrawCount comes back as a double, while WithDrawBean sends the amount as a String,
         * so compare the two only after formatting both to two decimals.
         */
        public double withdrawCount;
        public String applyDateTime;
        public String withdrawType;
        public String withdrawUserName;
        public String withdrawAccount;

        public double getWithdrawCount() {
            return withdrawCount;
        }

        public String getApplyDateTime() {
            return applyDateTime;
        }

        public String getWithdrawType() {
            return withdrawType;
        }

        public String getWithdrawUserName() {
            return withdrawUserName;
        }

        public String getWithdrawAccount() {
            return withdrawAccount;
        }
    }
}
