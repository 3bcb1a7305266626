/*
 * Shares one Gson instance across all calls that map JSON text onto a class.
 */
package com.torlara.jinanwuliu.utils;

import com.google.gson.Gson;

/**
 * JSON 解析
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
