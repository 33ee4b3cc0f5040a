/*
 * Lazily creates one shared parser holding a single Gson instance, and uses it to turn JSON text
 * into objects of a requested class.
 */
package com.elnenor.frame.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonParser {

    private static JsonParser instance;
    private Gson gson;

    private JsonParser() {
        gson = new Gson();
    }

    public static JsonParser getInstance() {
        if (instance == null) {
            synchronized (JsonParser.class) {
                if (instance == null) {
                    instance = new JsonParser();
                }
            }
        }
        return instance;
    }

    /**
     * 解析json数据为javabean对象
     */
    public <T> T parseJson(String data, Class<T> clazz) {
        T t = null;
        try {
            t = gson.fromJson(data, clazz);
        } catch (JsonSyntaxException e) {
            //如果解析的json和bean不对应的时候
            e.printStackTrace();
        }
        // Stays null when the text is malformed or does not match the class, so callers must check
        // for null.
        return t;
    }

}
