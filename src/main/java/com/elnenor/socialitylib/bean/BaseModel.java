package com.elnenor.socialitylib.bean;

/** The envelope of every answer of the social server: code 0 is success. */
public class BaseModel<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() { return code; }

    public String getMsg() { return msg; }

    public String getMessage() { return msg; }

    public T getData() { return data; }

    public boolean isSuccess() { return code == 0; }
}
