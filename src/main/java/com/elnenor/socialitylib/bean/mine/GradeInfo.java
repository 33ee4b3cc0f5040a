/*
 * Holds a member grade label and a red_dot flag, both as strings.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

/**
 * "grade_info": {
 * "vip_grade": "会员等级",
 * "red_dot": "0"
 * }
 */

public class GradeInfo implements Serializable {
    public String vip_grade;
    public String red_dot;
}
