package com.elnenor.socialitylib.bean.chatmodel;

/*************************************
 * 功     能：延长倒计时时长model
 *************************************/
public class ProlongTimeModel {

    //延长时长 time
    public String leave_time;
}
