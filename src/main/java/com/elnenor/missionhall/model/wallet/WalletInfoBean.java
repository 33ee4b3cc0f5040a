/*
 * Holds the parsed balance reply, with the amount nested one level down in data.
 */
package com.elnenor.missionhall.model.wallet;

/**
 * Reply of the balance call.
 */
public class WalletInfoBean {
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
         * balance is a double, so format it to two decimals, as MoneyUtils.dealMoney does, before
         * showing it.
         */
        public double balance;

        public double getBalance() {
            return balance;
        }
    }
}
