/*
 * Maps the answer to a coupon-code redemption: a result code, a success flag, a message and a
 * nested data object whose couponVO describes the coupon. Reading the coupon takes
 * getData().getCouponVO(), and each level is null until set, so callers check both before going
 * deeper.
 */
package com.elnenor.datingwalletlib.coupon.javabean.response;

/** Answer of redeeming a coupon code. */
public class JBCouponConvert {
    private int code;
    private boolean success;
    private String msg;
    /**
     * Null until set; check code and success before following it.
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private CouponVOBean couponVO;

        public CouponVOBean getCouponVO() {
            return couponVO;
        }

        public void setCouponVO(CouponVOBean couponVO) {
            this.couponVO = couponVO;
        }

        /**
         * One coupon: an int instance id, a name, an int type and two double amounts, all
         * primitives that default to 0 when absent.
         */
        public static class CouponVOBean {
            /**
             * An int, the same type as the Integer ids that JBCouponsDeleteJson sends.
             */
            private int couponInstanceId;
            private String couponName;
            private int couponType;
            /**
             * Both amounts are doubles, so they need formatting for display;
             * MoneyUtils.dealMoneyWithOut, for example, turns 20.0 into "20".
             */
            private double amountLimit;
            private double denomination;

            public int getCouponInstanceId() {
                return couponInstanceId;
            }

            public void setCouponInstanceId(int couponInstanceId) {
                this.couponInstanceId = couponInstanceId;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }
        }
    }
}
