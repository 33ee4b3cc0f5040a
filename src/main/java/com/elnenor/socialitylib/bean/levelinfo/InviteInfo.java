/*
 * Holds invite page text and share data from the server. Every field is a string, including
 * success_invite_count, so callers must parse it before doing arithmetic.
 */
package com.elnenor.socialitylib.bean.levelinfo;

import com.elnenor.socialitylib.bean.BaseInfo;

/*************************************
 * 功     能：邀请实体类
 * <p>
 *************************************/
public class InviteInfo extends BaseInfo {
    /**
     * 邀请页面的标题
     */
    public String invite_explain_title;
    /**
     * 邀请页面的说明内容
     */
    public String invite_explain_content;
    /**
     * 邀请页面的专属链接
     */
    public String invite_page_url;
    /**
     * 成功邀请好友的数量
     */
    public String success_invite_count;
    public String share_img;//分享图片
    public String share_title;//分享标题
    public String share_content;//分享内容
    public String share_letters;
}
