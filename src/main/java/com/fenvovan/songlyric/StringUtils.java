/*
 * Small string helpers: a blank check that treats whitespace-only as blank, a UTF-8 URL decoder
 * that returns its input unchanged on failure, and a key/value splitter.
 */
package com.fenvovan.songlyric;

import com.fenvovan.util.CommonUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

	public static boolean isBlank(String str) {
		return (str == null || str.length() == 0 || str.trim().length() == 0);
	}
	/**
     * 解码URL
     */
    public static String decodeUrl(String url){
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
        }
        return url;
    }
    /**
     * Returns null if any argument is empty; both separators are regular expressions to
     * String.split. For "a=1&b" with "&" and "=", the result is {a:"1", b:""}; "a=1=2" keeps only
     * "1", and a repeated key keeps its last value.
     */
    public static Map<String, String> parseKeyValues(final String keyValueStr,
			final String entrySeperator, final String codeSeperator) {
		if (CommonUtils.isNullOrEmpty(keyValueStr) || CommonUtils.isNullOrEmpty(entrySeperator)
				|| CommonUtils.isNullOrEmpty(codeSeperator)) {
			return null;
		}
		final Map<String, String> codesMap = new HashMap<String, String>();
		final String[] codes = keyValueStr.split(entrySeperator);
		for (int i = 0; i < codes.length; i++) {
			final String code = codes[i];
			if (CommonUtils.isNullOrEmpty(code)) {
				continue;
			}
			final String[] values = code.split(codeSeperator);
			if(values.length>0){
				codesMap.put(values[0],values.length>=2?values[1]:"");
			}
		}
		return codesMap;
	}
}
