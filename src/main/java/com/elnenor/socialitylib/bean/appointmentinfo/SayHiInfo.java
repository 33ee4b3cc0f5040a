/*
 * Holds greeting counters and a tips flag. Unlike most beans here, it does not extend BaseInfo.
 */
package com.elnenor.socialitylib.bean.appointmentinfo;

import java.io.Serializable;

public class SayHiInfo {
    public int remainder;
    public int surplus;
    public int today_surplus;//今天剩余 总悄悄话次数
    public int share_num;//分享次数
    public boolean show_tips; //true显示tips弹框  false不显示
    public ExtraData extra;

    public static class ExtraData implements Serializable {
        public int limit;
    }
}
