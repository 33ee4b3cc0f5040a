package com.elnenor.socialitylib.bean.chatmodel;

import java.io.Serializable;
import java.util.ArrayList;

/*************************************
 * 功     能：聊天页礼物model
 *************************************/
public class IMChatGiftsModel {

    //自增 ID
    public int id;
    public String icon;
    /**
     * Every field, price included, is kept as a String, so callers compare or display text rather
     * than numbers.
     */
    public class GiftDetail implements Serializable {
        /**
         * id：礼物 id
         * title：文案标题
         * cover_img_url：icon url
         * zip_url：礼物包 url
         * desc：文案标题
         * scene：皮肤名称（桃粉（默认）)
         * theme：文案标题
         * price：价格（免费（默认）, ‘ * *元’）
         */
        public String id;
        public String title;
        public String cover_img_url;
        public String zip_url;
        public String desc;
        public String scene;
        public String price;
        public String theme;

    }
    /**
     * Stays null when the response has no items key; check before iterating.
     */
    public ArrayList<GiftDetail> items;
}
