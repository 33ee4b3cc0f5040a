/*
 * Holds a response with top-level code and success and a nested DataBean carrying two strings, the
 * account and the holder name, all through getters and setters.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletaccount;

/** The bound withdraw account. */
public class WalletAccountResultBean {
    private int code;
    private boolean success;
    /**
     * Null when the input has no data object, so check it before reading the account.
     */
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
         * Both are kept as raw strings with no format check.
         */
        private String withdrawAccount;
        private String withdrawUserName;

        public String getWithdrawAccount() {
            return withdrawAccount;
        }

        public void setWithdrawAccount(String withdrawAccount) {
            this.withdrawAccount = withdrawAccount;
        }

        public String getWithdrawUserName() {
            return withdrawUserName;
        }

        public void setWithdrawUserName(String withdrawUserName) {
            this.withdrawUserName = withdrawUserName;
        }
    }
}
