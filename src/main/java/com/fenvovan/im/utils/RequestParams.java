/*
 * Builds request maps holding a single "param" entry: the command plus one key/value pair, encoded
 * by UrlParams.
 */
package com.fenvovan.im.utils;

import com.fenvovan.net.UrlParams;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	public static Map<String, String> buildUploadParams(int toUid) {
		Map<String, String> params = new HashMap<String, String>();

		// A negative toUid is replaced by 188, e.g. -1 sends "188".
		String[] pairs = toArray("cmd", "im.upload", "toUid", String.valueOf(toUid<0?188:toUid));

		params.put("param", encodeParams(pairs));
		
		return params;
	}
	
	public static Map<String, String> buildParams(String cmd, String key, int value) {
		return buildParams(cmd, key, String.valueOf(value));
	}
	
	public static Map<String, String> buildParams(String cmd, String key, String value) {
		Map<String, String> params = new HashMap<String, String>();

		String[] pairs = toArray("cmd", cmd, key, value);

		params.put("param", encodeParams(pairs));
		
		return params;
	}

	private static String encodeParams(String... params) {
		UrlParams urlParams = new UrlParams();
		if(params!=null && params.length>0){
			// Keys and values alternate, so an odd count throws. A null or empty array encodes no
			// pairs.
			if (params.length % 2 != 0) {
				throw new RuntimeException("Key和Value必须成对出现");
			}
			
			// Pair i uses elements 2i and 2i+1: {"cmd","x","toUid","5"} puts cmd=x and toUid=5.
			int size = params.length / 2;
			for (int i = 0; i < size; i++) {
				urlParams.put(params[i * 2], params[i * 2 + 1]);
			}
		}

		return urlParams.build(true, true);
	}

	/**
	 * Returns the varargs array itself.
	 */
	private static String[] toArray(String... data) {
		return data;
	}
}
