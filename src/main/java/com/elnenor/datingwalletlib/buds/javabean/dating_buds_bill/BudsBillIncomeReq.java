/*
 * Request holder for a page of bills: user id, page number, page size, timestamp and sign. It only
 * stores these values; the sign is neither computed nor checked here.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_bill;

/** Request of a page of bud bills. */
public class BudsBillIncomeReq {
    private String userId;
    /**
     * Page and size are longs with no range check, and both are 0 when unset.
     */
    private long page;
    private long size;
    /**
     * The timestamp is kept as text, not a number.
     */
    private String timestamp;
    private String sign;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
