/*
 * Event with no fields, whose type alone signals the first-time burn-after-reading prompt.
 */
package com.elnenor.socialitylib.bean.chatmodel;

/*************************************
 * 功     能：阅后即焚
 *************************************/

//收到对方图片并且出现首次阅后即焚小弹框
public class ReadImageDestroyEvent {
    public ReadImageDestroyEvent() {
    }
}
