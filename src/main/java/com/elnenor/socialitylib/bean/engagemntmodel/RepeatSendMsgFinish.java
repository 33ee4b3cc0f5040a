package com.elnenor.socialitylib.bean.engagemntmodel;

import com.imsdk.a.b.d;

/*************************************
 * 功     能：业务类 state=0新消息加载完成
 *************************************/
public class RepeatSendMsgFinish {
    private d mqttChatMsgVerS;

    /**
     * Wraps a single message object for posting as an event; null is stored as given.
     */
    public RepeatSendMsgFinish(d mqttChatMsgVerS) {
        this.mqttChatMsgVerS = mqttChatMsgVerS;
    }

    public d getMqttChatMsgVerS() {
        return mqttChatMsgVerS;
    }

    public void setMqttChatMsgVerS(d mqttChatMsgVerS) {
        this.mqttChatMsgVerS = mqttChatMsgVerS;
    }

}
