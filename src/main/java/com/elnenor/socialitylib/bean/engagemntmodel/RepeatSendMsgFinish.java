/*
 * Event that wraps one ChatMessage, set by the constructor and replaceable through the setter. The
 * getter returns that same reference.
 */
package com.elnenor.socialitylib.bean.engagemntmodel;

import com.imsdk.chat.model.ChatMessage;

/*************************************
 * 功     能：业务类 state=0新消息加载完成
 *************************************/
public class RepeatSendMsgFinish {
    private ChatMessage mqttChatMsgVerS;

    public RepeatSendMsgFinish(ChatMessage mqttChatMsgVerS) {
        this.mqttChatMsgVerS = mqttChatMsgVerS;
    }

    public ChatMessage getMqttChatMsgVerS() {
        return mqttChatMsgVerS;
    }

    public void setMqttChatMsgVerS(ChatMessage mqttChatMsgVerS) {
        this.mqttChatMsgVerS = mqttChatMsgVerS;
    }

}
