/*
 * Holds intro text for official-account messages, grouped by entry point. Each of the four entry
 * classes wraps the shared Items type.
 */
package com.elnenor.socialitylib.bean.chatmodel;

/*************************************
 * 功     能：官方账号首次登陆系统消息
 *************************************/
public class OfficialIntroMsgModel {
    //首页 入口
    public class TwentyOne {
        public Items items;
    }
    //商品 入口
    public class Camhomme {
        public Items items;
    }
    //肩票广场 入口
    public class Jianpin {
        public Items items;
    }

    public class Other {
        public Items items;
    }

    /**
     * Items is shared by all four entries, so a field added here appears in every entry.
     */
    public class Items {
        //文案
        public String txt_content;
    }

    public TwentyOne twenty_one;
    public Camhomme camhomme;
    public Jianpin jianpin;
    public Other other;
}
