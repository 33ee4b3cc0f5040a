/*
 * Holds the server reply after a like, filled by Gson. The matched key fills isMatch, and every
 * other field is read under its own name. choiceInfo and userInfo share the nested UserInfo type.
 */
package com.elnenor.socialitylib.bean.appointmentinfo;

import com.elnenor.socialitylib.bean.BaseInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*************************************
 * 功     能：喜欢之后的后台数据返回
 * <p>
 *************************************/
public class MatchLikeInfo extends BaseInfo {

    /**
     * 该值为true，说明用户匹配成功，应该弹出匹配成功dialog
     * 该值为false，说明用户没匹配成功。
     */
    @SerializedName("matched")
    public boolean isMatch;
    /**
     * 若匹配成功，返回对方userInfo
     */
    public UserInfo choiceInfo;

    /**
     * 剩余喜欢次数为0的时候的附加数据
     */
    public ExtraData extra;
    public boolean show_tips;//true显示tips弹框  false不显示
    public int surplus;//今天剩余 送出激请函点赞次数
    public int today_surplus;//今天剩余 送出激请函总次数
    /**
     * 以下是用户的信息
     */
    public UserInfo userInfo;

    /**
     * 用户信息
     */
    public static class UserInfo implements Serializable {
        public String realname;
        public String nickname;
        public String user_id;
        public String icon_url;
    }

    /**
     * This type is nested in this class, so it is separate from the ExtraData types in
     * MatchOppSexInfo and SayHiInfo despite the shared name.
     */
    public static class ExtraData implements Serializable {
        public int limit;
    }
}
