/*
 * Describes a voice introduction clip, which MineInfo carries as voiceIntroduce. Only voice_url is
 * a string.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

public class VoiceInfo implements Serializable {

    public int voice_id;
    public int user_id;
    public int update_time;
    public int see_status;
    public int add_time;
    public String voice_url;

}
