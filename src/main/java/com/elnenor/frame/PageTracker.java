package com.elnenor.frame;

import frame.TimingRecord;

/**
 * Times a page: a {@link TimingRecord} under the names the screens call. A page with no name is
 * not tracked.
 */
public class PageTracker extends TimingRecord {

    public PageTracker() {
    }

    public PageTracker(String pageName) {
        super(pageName);
    }

    public void setPageName(String pageName) {
        setName(pageName);
    }

    public boolean isEnabled() {
        return hasName();
    }

    public void onResume() {
        start();
    }

    public void onPause() {
        end();
    }

    public void flush() {
        report();
    }

    public void onPageResume() {
        start();
    }

    public void onPagePause() {
        end();
    }

    public void onPageLeave() {
        report();
    }

    public void onPageStart() {
        start();
    }

    public void onPageEnd() {
        end();
    }

    public void startTiming() {
        start();
    }

    public void stopTiming() {
        end();
    }

    public void submit() {
        report();
    }
}
