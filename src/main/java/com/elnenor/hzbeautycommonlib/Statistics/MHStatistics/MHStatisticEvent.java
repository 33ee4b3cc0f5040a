/*
 * Plain holder for one statistics record, where flag tells whether it is an event or a page
 * record. The first constructor fills eventLabel and leaves pageAction null; the second fills
 * pageAction, marking a page start or end, and leaves eventLabel null.
 */
package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics;

public class MHStatisticEvent {
    public String eventName;
    public String eventLabel;
    //标识事件
    public MHStatisticsFlag flag;
    //页面启停flag
    public PageAction pageAction;

    public MHStatisticEvent(String eventName, String eventLabel, MHStatisticsFlag flag) {
        this.eventName = eventName;
        this.eventLabel = eventLabel;
        this.flag = flag;
    }

    public MHStatisticEvent(String eventName, PageAction pageAction, MHStatisticsFlag flag) {
        this.eventName = eventName;
        this.flag = flag;
        this.pageAction = pageAction;
    }

    public enum PageAction {
        start,
        end
    }

    public enum MHStatisticsFlag {
        //事件
        Event,
        //页面
        Page
    }
}
