package com.elnenor.socialitylib.bean.engagemntmodel;

/*************************************
 * 功     能：见面舍弃的原因
 *************************************/
public class EngagementDropReasons {

    //dropId
    public String drop_id;
    //见面舍弃原因
    public String drop_reason;
}
