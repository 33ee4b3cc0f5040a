/*
 * Holds the content for one share. share_channel is the only int, and every other field is a
 * string read under its own name.
 */
package com.elnenor.socialitylib.bean.levelinfo;

import com.elnenor.socialitylib.bean.BaseInfo;

/*************************************
 * 功     能：分享信息实体类
 * <p>
 *************************************/
public class ShareInfo extends BaseInfo {

    public String share_title;
    public String share_img;
    public int share_channel;
    public String share_content;
    public String share_letters;
    public String share_local_img;
    public String invite_page_url;
}
