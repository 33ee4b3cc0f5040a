/*
 * Holds a user's trade entry, which MineBaseInfo embeds as trade. All five fields are strings,
 * is_private included.
 */
package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

/**
 * "trade": {
 * "user_id": "1",
 * "trade_id": "2",
 * "trade_name": "渔业生产1",
 * "is_private": "1",
 * "add_time": "0"
 * }
 */

public class TradeInfo implements Serializable {

    public String user_id;
    public String trade_id;
    public String trade_name;
    public String is_private;
    public String add_time;
}
