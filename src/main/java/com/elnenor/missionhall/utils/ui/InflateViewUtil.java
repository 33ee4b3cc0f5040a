package com.elnenor.missionhall.utils.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class InflateViewUtil {
    public static View inflate(Context context, int id) {
        // Ids of zero or below return null without inflating.
        return id > 0 ? LayoutInflater.from(context).inflate(id, null) : null;
    }


    //计算最大值
    public static int findMax(int[] values) {
        // The array must be non-empty; values[0] throws on an empty one.
        int max = values[0];
        for (int value : values) {
            max = (value > max ? value : max);
        }
        return max;
    }
}
