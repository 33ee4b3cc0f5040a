/*
 * Pairs a content string with an id in one deprecated event object.
 */
package com.elnenor.missionhall.model.interact_gz;

@Deprecated
public class MHStatisticEvent {

    //需要统计的消息内容
    public String content;
    public String id;

    public MHStatisticEvent(String content, String id) {
        this.content = content;
        this.id = id;
    }
}
