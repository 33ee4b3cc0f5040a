/*
 * A reply code with the rules as one plain string in data, with no nested object.
 */
package com.elnenor.integration.bean;

/** A text answer (rules). */
public class StoreTermBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
