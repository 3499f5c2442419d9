/*
 * Lenient integer parsing that trims the text and returns 0, or the given default, for blank or
 * unparsable input such as "12.5"; toInt truncates a float.
 */
package com.fenvovan.songlyric;

public class NumberParser {

	public static int toInt(float time) {
		return Float.valueOf(time).intValue();
	}

	public static int parseInt(String s) {
		return parseIntOrDefault(s, 0);
	}

	public static int parseIntOrDefault(String s, int defaultValue) {
		int result = defaultValue;
		if (!StringUtils.isBlank(s)) {
			try {
				result = Integer.parseInt(s.trim());
			}
			catch(Exception e) {}
		}
		return result;
	}
}
