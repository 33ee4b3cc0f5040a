package com.elnenor.socialitylib.callback;

/** A view that reports to a ViewActionCallBack. */
public interface ViewActionHost {
    void setOnViewActionCallBack(ViewActionCallBack callback);
}
