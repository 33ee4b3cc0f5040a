/*
 * Data holder for one statistics event: a content string plus either an id, a page start/end
 * action or a JSON payload, tagged as a click event or a page jump. Each constructor sets only its
 * own fields, so the others stay null.
 */
package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.artCamera;

import org.json.JSONObject;

public class MHStatisticEvent {
    public String content;//模块+功能
    public String id;//功能ID=用户行为+功能ID=值
    public PageAction pageAction;
    public JSONObject jsonObject;
    public MHStatisticsFlag mhStatisticsFlag;
    public static enum PageAction{
        start,
        end;
    };
    public static enum MHStatisticsFlag{
        Event,//事件（点击）
        Page;//页面跳转
    }
    public static enum SensorsAction{
        ACTION,//动作
        FUNCTION;//功能
    }
    /**
     * Leaves mhStatisticsFlag, pageAction and jsonObject null.
     */
    public MHStatisticEvent(String content,String id){
        this.content=content;
        this.id=id;
    }

    public MHStatisticEvent(String content, String id, MHStatisticsFlag mhStatisticsFlag) {
        this.content = content;
        this.id = id;
        this.mhStatisticsFlag = mhStatisticsFlag;
    }
    /**
     * Leaves id and jsonObject null, so a page event is told apart by pageAction alone.
     */
    public MHStatisticEvent(String content,PageAction pageAction,MHStatisticsFlag mhStatisticsFlag){
        this.content=content;
        this.mhStatisticsFlag=mhStatisticsFlag;
        this.pageAction=pageAction;
    }
    /**
     * Leaves id and pageAction null; the JSON object is stored as passed, not copied.
     */
    public MHStatisticEvent(String content,JSONObject jsonObject,MHStatisticsFlag mhStatisticsFlag) {
        this.content = content;
        this.jsonObject = jsonObject;
        this.mhStatisticsFlag = mhStatisticsFlag;
    }
}
