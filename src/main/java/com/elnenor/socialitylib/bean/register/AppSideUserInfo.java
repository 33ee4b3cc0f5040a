package com.elnenor.socialitylib.bean.register;

import com.elnenor.socialitylib.bean.BaseInfo;

/**
 * 设置用户信息
 */

public class AppSideUserInfo extends BaseInfo {
    /* 这个字段是后台使用，app端无关*/
    public int user_id;
    public int sexual;	//用户性别	int	性别1为男，2为女
    public String nickname;	//用户昵称	String	不能与他人重复
    public String user_icon;//用户头像	String	视游三方接口参数而定
    public int birthday_year;//	用户生日	String	long型
    public int birthday_month;
    public int birthday_day;
    /**
     * An int here, while MineBaseInfo keeps location_id as a string; convert when copying between
     * them.
     */
    public int location_id;// 地区id
    public String location_name;//地区名

    //用户信息是否还需要完善
    public boolean needToEdit;
}
