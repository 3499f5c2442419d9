/*
 * Stores and reads string values through the shared CacheStore instance; putObject first turns a
 * non-null object into JSON with GsonHelper, and a null context or key makes getString return
 * null.
 */
package com.utils;

import android.content.Context;

import com.fenvovan.util.CacheStore;

public class CacheHelper {
	public static void putObject(Context context, String key, Object obj) {
		if (obj != null) {
			String jsonValue = GsonHelper.toJson(obj);
			CacheStore.getInstance(context).put(key, jsonValue, 3, 1);
		}

	}

	public static String getString(Context context, String key) {
		String flag = null;
		if (context != null && key != null) {
			flag = CacheStore.getInstance(context).get(key);
		}

		return flag;
	}

	public static void putString(Context context, String key, String value) {
		if (context != null && key != null) {
			CacheStore.getInstance(context).put(key, value, 3, 1);
		}

	}
}
