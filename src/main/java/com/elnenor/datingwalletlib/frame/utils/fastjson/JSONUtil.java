/*
 * Serializes any object to a JSON string with fastjson's default settings.
 */
package com.elnenor.datingwalletlib.frame.utils.fastjson;

import com.alibaba.fastjson.JSON;

public class JSONUtil {
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
