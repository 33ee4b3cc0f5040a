package com.elnenor.missionhall.model.mission_hall;

import java.util.List;

/**
 * Reply of getUnreadLogByType: the unread logs of a layer.
 */
public class RedCount {
    public int code;
    public List<Object> data;

    public int getCode() {
        return code;
    }

    public List<Object> getData() {
        return data;
    }
}
