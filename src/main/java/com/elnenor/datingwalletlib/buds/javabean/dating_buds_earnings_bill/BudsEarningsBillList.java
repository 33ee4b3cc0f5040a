/*
 * Plain holder for one page of earnings or exchange rows: a status code, a success flag, and a
 * DataBean with a total, a timestamp and the rows. Unlike the other bill pages, the page data also
 * carries a timestamp. Accessors store and return values unchanged, and object fields stay null
 * until set.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill;

import java.util.List;

/** A page of earnings or exchanges. */
public class BudsEarningsBillList {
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
        private int total;
        /**
         * A page-level timestamp kept as text; nothing here parses or compares it.
         */
        private String timestamp;
        /**
         * Stored by reference, and null rather than empty when unset.
         */
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One earnings row, which adds a user image to the amount, time and description of the
         * plain bill rows.
         */
        public static class RowsBean {
            /**
             * The amount is a double; 0.0 when unset.
             */
            private double amount;
            private long createTime;
            private String desc;
            /**
             * Plain text with no format check; null when the sender gives none.
             */
            private String userImage;

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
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

            public String getUserImage() {
                return userImage;
            }

            public void setUserImage(String userImage) {
                this.userImage = userImage;
            }
        }
    }
}
