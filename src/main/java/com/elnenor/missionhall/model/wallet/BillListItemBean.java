/*
 * Holds the parsed reply for one wallet trace entry: code, success and message describe the call,
 * and data carries the entry's amount, times, account and status. Only getters are given, so the
 * values arrive through the public fields, which fastjson, used by OkHttpManager, can fill
 * directly.
 */
package com.elnenor.missionhall.model.wallet;

/**
 * Reply of traceDetail: one entry of the trace.
 */
public class BillListItemBean {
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
        public String traceType;
        /**
         * money is a double, so a sum like 0.1 + 0.2 does not print as 0.3; format it to two
         * decimals before showing it.
         */
        public double money;
        public String applyTime;
        /**
         * auditTime, paidTime, incomeSource and refundSource are typed Object, so each keeps
         * whatever JSON shape arrives, null included, and readers must check the runtime type
         * before using it.
         */
        public Object auditTime;
        public String withdrawAccount;
        public String withdrawType;
        public String status;
        public int traceId;
        public Object paidTime;
        public Object incomeSource;
        public Object refundSource;

        public String getTraceType() {
            return traceType;
        }

        public double getMoney() {
            return money;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public Object getAuditTime() {
            return auditTime;
        }

        public String getWithdrawAccount() {
            return withdrawAccount;
        }

        public String getWithdrawType() {
            return withdrawType;
        }

        public String getStatus() {
            return status;
        }

        public int getTraceId() {
            return traceId;
        }

        public Object getPaidTime() {
            return paidTime;
        }

        public Object getIncomeSource() {
            return incomeSource;
        }

        public Object getRefundSource() {
            return refundSource;
        }
    }
}
