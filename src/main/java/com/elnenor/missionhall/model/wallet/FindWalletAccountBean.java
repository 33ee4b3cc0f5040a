/*
 * Holds the parsed reply that describes the user's bound withdrawal account: where the money goes
 * and to whom, the current balance, and the nested rules that limit a withdrawal. code is kept
 * alongside success, so callers can tell the review codes from other outcomes. The values arrive
 * through the public fields, and any nested object the reply lacks stays null.
 */
package com.elnenor.missionhall.model.wallet;

/**
 * Reply of withdrawAccount/find: the bound account, the balance and the withdrawal rules; code 184/185 while the account is under review.
 */
public class FindWalletAccountBean {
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
        public String withdrawAccount;
        public String withdrawUserName;
        public String withdrawType;
        public double balance;
        /**
         * withdrawRuleResult stays null when the reply carries no rules, so check it before
         * reading the limits.
         */
        public WithdrawRuleResultBean withdrawRuleResult;

        public String getWithdrawAccount() {
            return withdrawAccount;
        }

        public String getWithdrawUserName() {
            return withdrawUserName;
        }

        public String getWithdrawType() {
            return withdrawType;
        }

        public double getBalance() {
            return balance;
        }

        public WithdrawRuleResultBean getWithdrawRuleResult() {
            return withdrawRuleResult;
        }

            public static class WithdrawRuleResultBean {
            /**
             * minValue and maxValue bound one withdrawal; TipDialog's 402 message shows a maximum
             * that is passed in through setMaxValue.
             */
            public double minValue;
            public double maxValue;
            public int remainingTime;
            public java.util.List<Integer> withdrawDays;

            public double getMinValue() {
                return minValue;
            }

            public double getMaxValue() {
                return maxValue;
            }

            public int getRemainingTime() {
                return remainingTime;
            }

            public java.util.List<Integer> getWithdrawDays() {
                return withdrawDays;
            }
        }
    }
}
