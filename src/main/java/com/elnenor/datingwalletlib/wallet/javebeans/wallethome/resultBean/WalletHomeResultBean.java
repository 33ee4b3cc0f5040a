/*
 * Holds the home response as a tree: top-level code and success, then a DataBean with five card
 * objects. Four cards share one shape, a String amount and a boolean open; the coupon card adds an
 * int topicId. Each level has a default constructor and a getter and setter per field, so a JSON
 * binder can fill it. Any object absent from the input stays null.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean;

/** The wallet home cards. */
public class WalletHomeResultBean {
    private int code;
    private boolean success;
    /**
     * Null when the input lacks data, so check it before reaching any card.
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
         * Each card may be null on its own even when data is present, so read amount or open only
         * after a null check.
         */
        private WBalanceVOBean wBalanceVO;
        private WVirtualMoneyNumVOBean wVirtualMoneyNumVO;
        private WEarningsVOBean wEarningsVO;
        private WIntegralVOBean wIntegralVO;
        private WcouponNumVOBean wcouponNumVO;

        /**
         * Accessor names capitalise the w of the field, so getWBalanceVO reads the field
         * wBalanceVO. Keep a field and its accessors in step when renaming.
         */
        public WBalanceVOBean getWBalanceVO() {
            return wBalanceVO;
        }

        public void setWBalanceVO(WBalanceVOBean wBalanceVO) {
            this.wBalanceVO = wBalanceVO;
        }

        public WVirtualMoneyNumVOBean getWVirtualMoneyNumVO() {
            return wVirtualMoneyNumVO;
        }

        public void setWVirtualMoneyNumVO(WVirtualMoneyNumVOBean wVirtualMoneyNumVO) {
            this.wVirtualMoneyNumVO = wVirtualMoneyNumVO;
        }

        public WEarningsVOBean getWEarningsVO() {
            return wEarningsVO;
        }

        public void setWEarningsVO(WEarningsVOBean wEarningsVO) {
            this.wEarningsVO = wEarningsVO;
        }

        public WIntegralVOBean getWIntegralVO() {
            return wIntegralVO;
        }

        public void setWIntegralVO(WIntegralVOBean wIntegralVO) {
            this.wIntegralVO = wIntegralVO;
        }

        public WcouponNumVOBean getWcouponNumVO() {
            return wcouponNumVO;
        }

        public void setWcouponNumVO(WcouponNumVOBean wcouponNumVO) {
            this.wcouponNumVO = wcouponNumVO;
        }

        public static class WBalanceVOBean {
            /**
             * amount is a String, so a value such as 12.50 keeps its text exactly, and callers
             * convert it when they need arithmetic.
             */
            private String amount;
            /**
             * open is false when the input leaves it out.
             */
            private boolean open;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }

        public static class WVirtualMoneyNumVOBean {
            /**
             * Same shape as the balance card: a String amount and an open flag that defaults to
             * false.
             */
            private String amount;
            private boolean open;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }

        public static class WEarningsVOBean {
            /**
             * Same amount and open pair. It is a separate class, so one card can change without
             * touching the others.
             */
            private String amount;
            private boolean open;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }

        public static class WIntegralVOBean {
            /**
             * Same amount and open pair as the other cards.
             */
            private String amount;
            private boolean open;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }

        public static class WcouponNumVOBean {
            private String amount;
            private boolean open;
            /**
             * Only the coupon card carries topicId, an int that is 0 when the input omits it.
             */
            private int topicId;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }

            public int getTopicId() {
                return topicId;
            }

            public void setTopicId(int topicId) {
                this.topicId = topicId;
            }
        }
    }
}
