package com.elnenor.socialitylib.bean.mine;

import java.io.Serializable;

/**
 * "jobs": {
 * "user_id": "1",
 * "jobs_id": "46",
 * "jobs_name": "党委办公室集体事务",
 * "is_private": "0",
 * "sort": "0",
 * "add_time": "0"
 * }
 */

public class JobsInfo implements Serializable {
    /**
     * Must stay Serializable because MineBaseInfo embeds it as the jobs field.
     */
    public String user_id;
    public String jobs_id;
    public String jobs_name;
    public String is_private;
    public String sort;
    public String add_time;
}
