/*
 * Plain holder for one page of spending rows. It has the same shape as BudsBillIncome but is a
 * distinct type. Accessors do no checking, and data and rows are null until set.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill;

import java.util.List;

/** A page of bud spending. */
public class BudsBillOutput {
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
         * Set independently of rows, so a page may list fewer rows than total.
         */
        private int total;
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

        public static class RowsBean {
            /**
             * The amount is a double, and 0.0 when unset, so an unset amount cannot be told apart
             * from a real zero.
             */
            private double amount;
            /**
             * Creation time as a long; 0 when unset.
             */
            private long createTime;
            private String desc;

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
        }
    }
}
