/*
 * Wraps one lazily built Gson for parsing JSON into beans and lists and for writing objects back
 * out. That Gson is lenient and reads Boolean fields through BooleanTypeAdapter, which also
 * accepts numbers. Every method except toJsonExposed and isJsonText goes through getGson. Parse
 * errors propagate to the caller, except in fromJsonList and isJsonText, which turn them into an
 * empty list or false.
 */
package com.base.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 格式转换工具类
 */
public class GSONUtil {
    private static Gson gson;

    /**
     * 解析Json成Bean
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return getGson().fromJson(json, cls);
    }

    public static <T> T fromJsonType(String str, Type type) {
        return getGson().fromJson(str, type);
    }

    /**
     * 获取Gson实例
     */
    public static Gson getGson() {
        // Built on first use and cached in the static field, so every caller shares the same
        // configuration.
        if (gson == null) {
            gson = new GsonBuilder()
                    .setLenient()
                    .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                    .registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter())
                    .create();
        }
        return gson;
    }

    static class BooleanTypeAdapter implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // A number, or a value whose boolean read throws ClassCastException, is read as an
                // int and any positive number counts as true: 1 or 5 give true, while 0 or -1 give false.
                if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
                    return json.getAsInt() > 0;
                }
                return json.getAsBoolean();
            } catch (ClassCastException e) {
                e.printStackTrace();
                return json.getAsInt() > 0;
            }
        }
    }

    /**
     * json转实体
     *
     * @param cls  实体类.class
     * @param <T>  实体类
     */
    public static <T> T fromJsonOfClass(String json, Class<T> cls) {
        return getGson().fromJson(json, cls);
    }

    /**
     * json转List实体
     *
     * @param typeToken 实体类.clsList
     * @param <T>       实体类
     */
    public static <T> List<T> fromJsonList(String json, TypeToken typeToken) {
        try {
            // Null or empty input returns an empty list rather than null.
            if (TextUtils.isEmpty(json)) {
                return new ArrayList<>();
            }

            // The cast assumes the token's type deserializes to an ArrayList; any exception here,
            // including a failed cast, falls into the catch and also yields an empty list.
            return (ArrayList<T>) getGson().fromJson(json, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        List<T> mList = new ArrayList<>();
        // Input must be a JSON array; anything else throws, and nothing here catches it.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray().getAsJsonArray();
        for (final JsonElement elem : array) {
            // Each element is deserialized on its own with cls, so the element type is known
            // despite generic erasure.
            mList.add(getGson().fromJson(elem, cls));
        }
        return mList;
    }

    /**
     * json转string
     *
     * @param obj 实体
     */
    public static String toJsonString(Object obj) {
        return getGson().toJson(obj);
    }

    public static String toJsonExposed(Object obj) {
        // Builds a fresh Gson on each call that writes only @Expose fields, without the lenient
        // setting or the Boolean adapter of getGson.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(obj);
    }

    public static boolean isJsonText(String strToTest) {
        try {
            if (!TextUtils.isEmpty(strToTest)) {
                final JsonParser parser = new JsonParser();
                final JsonElement jsonElement = parser.parse(strToTest);

                // Only objects and arrays count, so a bare primitive such as 42 or "text" returns
                // false.
                if (jsonElement.isJsonObject() || jsonElement.isJsonArray()) {
                    return true;
                }
            }
        } catch (final JsonParseException ignored) {
        }

        return false;
    }

    /**
     * @param src    对象
     */
    public static <Type> String toJsonGeneric(Type src) {
        // Type here is the method's own type parameter, which hides the imported
        // java.lang.reflect.Type inside this method.
        return getGson().toJson(src);
    }

}
