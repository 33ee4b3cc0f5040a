package cn.garmevio.framework;

import android.content.Context;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * A page of the page stack, made by its site. The stack hands it its params (setParams, which
 * goes on to setData and onData), tells it when it comes in, goes out and ends its transition,
 * and hands it the result of a page it opened.
 */
public abstract class IPage extends BasePage {

    protected BaseSite site;

    public IPage(Context context, BaseSite site) {
        super(context);
        this.site = site;
    }

    public BaseSite getSite() {
        return site;
    }

    /** Back was pressed while this page is on top. */
    public abstract void onBack();

    /** The page is closed for good. */
    public void onClose() {
    }

    public void setParams(HashMap<String, Object> params) {
        setData(params);
    }

    public void setData(HashMap<String, Object> params) {
        onData(params);
    }

    public void onData(HashMap<String, Object> params) {
    }

    public void onPageIn() {
    }

    public void onPageOut() {
    }

    public void onTransitionEnd() {
    }

    /** A page this one opened has closed with params. */
    public void onPageResult(int siteId, HashMap<String, Object> params) {
    }

    /** This page is on top again after the page of siteId closed. */
    public void onPageReturn(int siteId, HashMap<String, Object> params) {
    }

    /** A key went down while this page is on top: Back calls onBack, other keys go to onPageKeyDown. */
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return onPageKeyDown(keyCode, event);
    }

    public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || onPageKeyUp(keyCode, event);
    }
}
