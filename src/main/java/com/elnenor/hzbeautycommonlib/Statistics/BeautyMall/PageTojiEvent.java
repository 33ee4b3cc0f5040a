/*
 * Page analytics event that carries content text, an action, a request code, an optional
 * PagerProperty and a Context. The constructors fill some of these and the setters fill the rest
 * after creation.
 */
package com.elnenor.hzbeautycommonlib.Statistics.BeautyMall;

import android.content.Context;

import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

/**
 * 页面统计
 */

public class PageTojiEvent extends BaseEvent {
    /**
     * Neither constructor sets this, so it stays null until setContext is called.
     */
    private Context mContext;
    private PagerProperty mProperty;

    /**
     * @param requestCode 统计标识
     */
    public PageTojiEvent(int requestCode) {
        super(requestCode);
        this.requestCode = requestCode;
    }


    /**
     * Sets every field except the Context.
     */
    public PageTojiEvent(String ContentStr, Action mAction, int requestCode, PagerProperty property) {
        super(requestCode);
        this.content = ContentStr;
        this.action = mAction;
        this.requestCode = requestCode;
        this.mProperty = property;
    }

    /**
     * 设置按钮状态
     *
     * @param action
     */
    public void setAction(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return this.action;
    }

    /**
     * 设置当前图标或者按钮的内容
     *
     * @param mContent
     */
    public void setmContent(String mContent) {
        this.content = mContent;
    }

    /**
     * content and action are fields inherited from BaseEvent, so these accessors share them with
     * the constructors.
     */
    public String getmContent() {
        return content;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public PagerProperty getProperty() {
        return mProperty;
    }

    public void setProperty(PagerProperty property) {
        mProperty = property;
    }
}
