/*
 * Page analytics event that holds content text, an action, a request code, a Context and an
 * optional PagerProperty. The three constructors fill different subsets of these fields, and the
 * setters fill the rest.
 */
package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics;

import android.content.Context;

import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

/**
 * 页面统计
 */

public class MHPageTojiEvent extends BaseEvent {
    private Context mContext;
    private PagerProperty mProperty;

    /**
     * @param requestCode 统计标识
     */
    public MHPageTojiEvent(String ContentStr, Action mAction, int requestCode, Context context) {
        super(requestCode);
        this.content = ContentStr;
        this.action = mAction;
        this.requestCode = requestCode;
        this.mContext = context;
    }

    public MHPageTojiEvent(String ContentStr, Action mAction, int requestCode, Context context, PagerProperty property) {
        super(requestCode);
        this.content = ContentStr;
        this.action = mAction;
        this.requestCode = requestCode;
        this.mContext = context;
        this.mProperty = property;
    }


    /**
     * Sets only the request code. Content, action and context keep their defaults until they are
     * set.
     */
    public MHPageTojiEvent(int requestCode) {
        super(requestCode);
        this.requestCode = requestCode;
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
    public void setContent(String mContent) {
        this.content = mContent;
    }

    /**
     * content and action are fields inherited from BaseEvent, so these accessors share them with
     * the constructors.
     */
    public String getContent() {
        return content;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Unlike PageTojiEvent, the property accessors here carry an m prefix while the content
     * accessors do not, so callers moving between the two classes must change the method names.
     */
    public PagerProperty getmProperty() {
        return mProperty;
    }

    public void setmProperty(PagerProperty mProperty) {
        this.mProperty = mProperty;
    }
}
