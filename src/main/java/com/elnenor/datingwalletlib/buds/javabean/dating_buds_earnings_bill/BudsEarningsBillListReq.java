/*
 * Request holder for a page of earnings bills: user id, subject, type, page, size, timestamp and
 * sign. It only stores values, and none of them is validated or derived here.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill;

/** Request of a page of earnings bills. */
public class BudsEarningsBillListReq {
    private String userId;
    /**
     * Free text with no check on its content.
     */
    private String subject;
    /**
     * An int with no range check; any value set is sent as is.
     */
    private int type;
    /**
     * Page and size are longs with no range check, and both are 0 when unset.
     */
    private long page;
    private long size;
    private String timestamp;
    /**
     * Stored as given; the sign is not computed here.
     */
    private String sign;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
