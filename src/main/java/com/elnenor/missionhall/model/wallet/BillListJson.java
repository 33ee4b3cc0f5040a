/*
 * Request body for one page of bills; user id, page number and page size are all strings here, so
 * nothing in this class checks them as numbers.
 */
package com.elnenor.missionhall.model.wallet;

/**
 * 描 述：  获取账单列表JSON
 */
public class BillListJson {
    public String userId;
    public String page;
    public String size;
    public String sign;
    public String timestamp;

    public BillListJson(String userId, String page, String size, String sign, String timestamp) {
        this.userId = userId;
        this.page = page;
        this.size = size;
        this.sign = sign;
        this.timestamp = timestamp;
    }
}
