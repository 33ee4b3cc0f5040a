package com.elnenor.hzbeautycommonlib.Statistics;

/**
 * The base of the statistics events posted on EventBus: which statistic (requestCode), what was
 * acted on (content) and how (action). Action and PagerProperty are shared by the page events of
 * both the mall (BeautyMall) and the mission hall (MHStatistics).
 */
public class BaseEvent {
    public int requestCode;
    public String content;
    public Action action;

    public BaseEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    /** Whether a page is opened or left, or a control clicked. */
    public enum Action {
        start, end, click
    }

    /** Extra properties of a page statistic. */
    public static class PagerProperty {
    }
}
