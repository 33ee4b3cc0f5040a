/*
 * Plain data holder for one page of the bill list. It carries a status code and success flag, then
 * a DataBean with the total count and the rows of this page. Accessors read and write fields
 * without checks, so data and rows are null until set.
 */
package com.elnenor.datingwalletlib.accountbill.data;

import java.util.List;

/** A page of the bill list (pageTrace). */
public class WalletTraceBean {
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
         * Set independently of rows; nothing ties it to rows.size(), so a page can hold fewer rows
         * than total.
         */
        private int total;
        /**
         * The list is stored by reference, and it is null rather than empty when unset.
         */
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One entry of the bill list.
         */
        public static class RowsBean {
            /**
             * Numeric id; 0 when unset.
             */
            private long id;
            /**
             * The amount is kept as text, as in the bill detail bean, so any numeric handling is
             * left to the reader.
             */
            private String amount;
            private String appChannel;
            private long createTime;
            private String desc;
            private String status;
            /**
             * Plain string with no check on its value.
             */
            private String traceType;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getAppChannel() {
                return appChannel;
            }

            public void setAppChannel(String appChannel) {
                this.appChannel = appChannel;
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

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTraceType() {
                return traceType;
            }

            public void setTraceType(String traceType) {
                this.traceType = traceType;
            }
        }
    }
}
