/*
 * Holds the bill-list request fields as strings; the fragment fills one per request and serializes
 * it with fastjson into the JSON body posted for a page of bills.
 */
package com.elnenor.datingwalletlib.accountbill.data;

public class BillListPostBean {
    public String userId;
    public String page;
    public String size;
    public String sign;
    public String timestamp;
    public String type;

    public BillListPostBean(String userId, String page, String size, String sign, String timestamp , String type) {
        this.userId = userId;
        this.page = page;
        this.size = size;
        this.sign = sign;
        this.timestamp = timestamp;
        this.type = type;
    }
}
