/*
 * Describes one carousel banner and extends BaseInfo. It holds image, title, remarks, content,
 * ordering and status, with order_num a string and status and times ints.
 */
package com.elnenor.socialitylib.bean.register;

import com.elnenor.socialitylib.bean.BaseInfo;

public class RegisterBannerInfo extends BaseInfo {
    public int carousel_id;
    public String carousel_image;
    public String carousel_title;
    public String carousel_remarks;
    public String order_num;
    public int status;
    public String carousel_content;
    public int add_time;
    public int update_time;

    /*本地的bannar*/
    public String local_bannar;
}
