/*
 * Shares one Gson instance for all JSON conversion. The Type overload handles generic targets,
 * such as typed lists, that a Class cannot express.
 */
package com.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonHelper {
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }


    public static <T> T fromJson(String json, Type clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}
