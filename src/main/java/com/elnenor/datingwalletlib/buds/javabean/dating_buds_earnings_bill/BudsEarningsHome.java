/*
 * Plain holder for the earnings summary: a status code, a success flag, and a DataBean with three
 * amounts. Nothing here relates the three amounts to each other, and no sum or difference is
 * computed.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill;

/** The petal earnings page. */
public class BudsEarningsHome {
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
         * All three amounts are doubles that default to 0.0, so an unset amount cannot be told
         * apart from a real zero.
         */
        private double totalIncome;
        private double withrawAmount;
        /**
         * Stored as received; this class applies no tax or rounding.
         */
        private double unWithrawAmountAfterTax;

        public double getTotalIncome() {
            return totalIncome;
        }

        public void setTotalIncome(double totalIncome) {
            this.totalIncome = totalIncome;
        }

        public double getWithrawAmount() {
            return withrawAmount;
        }

        public void setWithrawAmount(double withrawAmount) {
            this.withrawAmount = withrawAmount;
        }

        public double getUnWithrawAmountAfterTax() {
            return unWithrawAmountAfterTax;
        }

        public void setUnWithrawAmountAfterTax(double unWithrawAmountAfterTax) {
            this.unWithrawAmountAfterTax = unWithrawAmountAfterTax;
        }
    }
}
