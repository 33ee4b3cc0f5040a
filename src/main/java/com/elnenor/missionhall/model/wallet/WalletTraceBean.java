/*
 * Holds the parsed reply for one page of the wallet trace: DataBeanX pairs a totalCount with the
 * list of entries. Each entry is a DataBean nested inside DataBeanX, so both classes can keep
 * short names without a clash.
 */
package com.elnenor.missionhall.model.wallet;

/**
 * Reply of pageTrace: a page of the wallet's trace (income, withdrawals, refunds), newest first.
 */
public class WalletTraceBean {
    public int code;
    public boolean success;
    public String message;
    public DataBeanX data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        public int totalCount;
        /**
         * data stays null when the reply has no list, so a caller must not assume it gets an empty
         * list.
         */
        public java.util.List<DataBean> data;

        public int getTotalCount() {
            return totalCount;
        }

        public java.util.List<DataBean> getData() {
            return data;
        }

            public static class DataBean {
            public int walletTraceId;
            public String traceDesc;
            public String traceType;
            public double walletCount;
            public String status;
            /**
             * gmtCreated is a long, while BillListItemBean carries its times as String.
             */
            public long gmtCreated;

            public int getWalletTraceId() {
                return walletTraceId;
            }

            public String getTraceDesc() {
                return traceDesc;
            }

            public String getTraceType() {
                return traceType;
            }

            public double getWalletCount() {
                return walletCount;
            }

            public String getStatus() {
                return status;
            }

            public long getGmtCreated() {
                return gmtCreated;
            }
        }
    }
}
