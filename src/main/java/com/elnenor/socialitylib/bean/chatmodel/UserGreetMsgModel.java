/*
 * Holds a user's custom greeting record plus a return code and data, all as strings read by field
 * name.
 */
package com.elnenor.socialitylib.bean.chatmodel;

/*************************************
 * 功     能：个性招呼语model
 *************************************/
public class UserGreetMsgModel {

    public String ret_code;
    public String ret_data;
    //添加时间
    public String add_time;
    //编辑时间
    public String update_time;
    //用户 id
    public String user_id;

    //招呼内容
    public String greeting_content;
}
