package com.elnenor.socialitylib.bean.chatmodel;

/*************************************
 * 功     能：首次递给桃花回复model
 *************************************/
public class GradualGiftModel {

    //回复tip文案
    public String gift_reply_tips;
    //亲密度回复文案
    public String incr_intimacy_tips;
}
