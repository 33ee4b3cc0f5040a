package com.elnenor.socialitylib.bean.mine;

/**
 * 向服务器提交的数据
 */

public class ReportData {

    /** 当前用户ID */
    public String user_id;
    /** 类型 */
    public String type;
    /** 举报内容 */
    public String content;
    /** 举报用户ID */
    public String reportUserId;
}
