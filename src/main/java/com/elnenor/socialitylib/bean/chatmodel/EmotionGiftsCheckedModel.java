package com.elnenor.socialitylib.bean.chatmodel;

import android.graphics.drawable.Drawable;

/*************************************
 * 功     能：表情／礼物 点击model
 *************************************/
public class EmotionGiftsCheckedModel {
    //表情／礼物 名称
    public String flag = null;
    //表情／礼物 icon
    public Drawable icon = null;
    //是否选中
    public boolean isSelected = false;
    //表情／礼物 网络url
    public String imgUrl = null;
    //是否是礼物
    public boolean isGift = true;
}
