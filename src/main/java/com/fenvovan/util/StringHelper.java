/*
 * Static string helpers for shortening display text, testing for digit-only strings, finding a
 * value in an array and reading the first non-empty JSON field.
 */
package com.fenvovan.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 字符串相关工具类
 */
public class StringHelper {

	public static String truncate(String source, int maxLength, String postfix){
		if(TextUtils.isEmpty(source))
			return "";

		// Everything from the first '@' onward is dropped before the length check, so
		// "abcdefgh@host" with maxLength 5 and postfix ".." becomes "abc..".
		if(source.contains("@")){
			source = source.substring(0, source.indexOf("@"));
		}

		if(source.length() > maxLength){
			if(!TextUtils.isEmpty(postfix)){
				// The postfix counts toward maxLength, so it must be no longer than maxLength or
				// substring gets a negative end.
				source = source.substring(0, maxLength - postfix.length()) + postfix;
			}else{
				source = source.substring(0, maxLength);
			}
		}
		return source.trim();
	}

	/**
	 * @Description 判断是否数字类型
	 */
	public static boolean isNumeric(String str){
		if(TextUtils.isEmpty(str))
			return false;

		// Empty input is rejected above, so only one or more ASCII digits pass, with no sign or
		// decimal point.
		Pattern pattern = Pattern.compile("[0-9]*");
		if(pattern.matcher(str).matches()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 返回特定字符在字符串数组中的下标
	 */
	public static int indexOfString(String[] array, String value){
		if(value == null || array == null)
			return -1;

		for(int i=0, size=array.length; i<size; i++){
			String item = array[i];
			if(value.equals(item))
				return i;
		}
		return -1;
	}

	/**
	 * 获取第一个存在值的String
	 */
	public static String optFirstString(JSONObject obj, String... keyNames){

		String value;
		if(keyNames  != null && keyNames.length > 0){
			for(String key : keyNames){
				value = obj.optString(key);
				if(!TextUtils.isEmpty(value)){
					return value;
				}
			}
		}

		return "";
	}
}
