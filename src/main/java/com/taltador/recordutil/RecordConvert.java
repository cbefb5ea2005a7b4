/*
 * Converts objects to and from JSON through one Gson instance, created lazily on first use behind
 * a double-checked lock and then shared by all callers.
 */
package com.taltador.recordutil;

import com.google.gson.Gson;

/**
 * 记录结构转换类
 *
 *
 */
public class RecordConvert {
    private static Gson gson = null;
    private static Object lockObject = new Object();

    private static Gson getGson() {
        if (gson == null) {
            synchronized (lockObject) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }

        return gson;
    }
    
    /**
     * 把对象转成json
     */
    public static String objectToJson(Object object) {
        return getGson().toJson(object);
    }
    
    /**
     * 从json 转为对象
     */
    public static <T> T jsonToObject(String json, Class<T> t) {
        return getGson().fromJson(json, t);
    }

}
