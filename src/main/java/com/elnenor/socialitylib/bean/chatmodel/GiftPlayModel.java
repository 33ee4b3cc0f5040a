/*
 * Describes a gift animation read from JSON: a type, background music, an image sequence and an
 * effects data file.
 */
package com.elnenor.socialitylib.bean.chatmodel;

import java.util.List;

/*************************************
 * 功     能：礼物播放描述文件
 * <p>
 *************************************/
public class GiftPlayModel {

    public String type;
    /**
     * These are inner, not static, classes, so creating one in code needs a GiftPlayModel
     * instance.
     */
    public class SequenceImage{
        public int time;
        public String backgroundColor;
        public List<String> imageArray;
    }

    public class AfterEffects{
        public String dataFile;
    }

    //背景音乐
    public String backgroundMusic;

    //图片列表
    public SequenceImage sequenceImage;

    public AfterEffects afterEffects;
}
