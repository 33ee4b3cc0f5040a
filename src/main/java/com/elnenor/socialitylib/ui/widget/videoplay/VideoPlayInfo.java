/*
 * Serializable set of playback options: the video path or URL, a thumbnail address, and flags for
 * three controls.
 */
package com.elnenor.socialitylib.ui.widget.videoplay;

import java.io.Serializable;

public class VideoPlayInfo implements Serializable {

    public boolean FinishBtnEnable = true;//是否显示播放完成的按钮
    public String Path;//视频的本地路径或网络路径
    public String firstFrame = "";//第一帧
    public boolean VoiceVisable = true;//声音按钮
    public boolean FixTime = true;//是否是固定时间模式


}
