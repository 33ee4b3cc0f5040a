package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

/**
 * "vip_info": {
 * "vip_grade": "会员等级",
 * "red_dot": "0" //0表示非会员，1表示会员
 * }
 */

public class VipInfo implements Serializable {
    /**
     * Same shape as GradeInfo; red_dot is text, so compare it with "1".
     */
    public String vip_grade;
    public String red_dot;//0表示非会员，1表示会员
}
