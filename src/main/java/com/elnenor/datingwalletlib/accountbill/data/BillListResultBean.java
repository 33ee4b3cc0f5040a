/*
 * Plain data holder for one bill's detail answer. It carries a status code and success flag at the
 * top, the bill itself in DataBean, and extra fields in ExtendBean. Every accessor only reads or
 * writes its field, with no checks or conversion. Object fields therefore stay null and numbers 0
 * until set, and callers must null-check data and extend before reading through them.
 */
package com.elnenor.datingwalletlib.accountbill.data;

import java.util.List;

/** Answer of the bill detail (traceDetail). */
public class BillListResultBean {
    /**
     * Status code of the answer; nothing here maps codes to outcomes.
     */
    private int code;
    /**
     * Held apart from code; nothing here keeps the two consistent.
     */
    private boolean success;
    /**
     * Null until set, so a caller must check getData before reading through it.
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

    /**
     * Detail of a single bill entry.
     */
    public static class DataBean {
        /**
         * The amount is kept as text, not a number, so parsing, formatting and arithmetic are left
         * to whoever reads it.
         */
        private String amount;
        /**
         * Creation time as a long; 0 when never set.
         */
        private long createTime;
        private String desc;
        private String subject;
        private String traceType;
        private String tradeNo;
        private String bizNo;
        /**
         * DataBean and ExtendBean each have their own shopName, desc and status. The two sets are
         * stored separately and are never copied into each other, so a reader must pick which one
         * to use.
         */
        private String shopName;
        private String status;
        /**
         * Null when the answer carries no extra fields.
         */
        private ExtendBean extend;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getTraceType() {
            return traceType;
        }

        public void setTraceType(String traceType) {
            this.traceType = traceType;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public String getBizNo() {
            return bizNo;
        }

        public void setBizNo(String bizNo) {
            this.bizNo = bizNo;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public ExtendBean getExtend() {
            return extend;
        }

        public void setExtend(ExtendBean extend) {
            this.extend = extend;
        }

        /**
         * Further fields of the bill, mostly text; any of them may be null.
         */
        public static class ExtendBean {
            private String shopName;
            private String withdrawType;
            private String awardSource;
            private String consumeInfo;
            private String earningsInfo;
            /**
             * The setter stores the list reference it is given and the getter returns that same
             * object, so changes made through either show in this bean.
             */
            private List<String> goodsNameList;
            private String status;
            private String withdrawAccount;
            private String desc;
            private String userId_2;

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getWithdrawType() {
                return withdrawType;
            }

            public void setWithdrawType(String withdrawType) {
                this.withdrawType = withdrawType;
            }

            public String getAwardSource() {
                return awardSource;
            }

            public void setAwardSource(String awardSource) {
                this.awardSource = awardSource;
            }

            public String getConsumeInfo() {
                return consumeInfo;
            }

            public void setConsumeInfo(String consumeInfo) {
                this.consumeInfo = consumeInfo;
            }

            public String getEarningsInfo() {
                return earningsInfo;
            }

            public void setEarningsInfo(String earningsInfo) {
                this.earningsInfo = earningsInfo;
            }

            public List<String> getGoodsNameList() {
                return goodsNameList;
            }

            public void setGoodsNameList(List<String> goodsNameList) {
                this.goodsNameList = goodsNameList;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getWithdrawAccount() {
                return withdrawAccount;
            }

            public void setWithdrawAccount(String withdrawAccount) {
                this.withdrawAccount = withdrawAccount;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getUserId_2() {
                return userId_2;
            }

            public void setUserId_2(String userId_2) {
                this.userId_2 = userId_2;
            }
        }
    }
}
