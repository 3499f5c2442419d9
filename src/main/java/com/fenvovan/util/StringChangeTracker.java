/*
 * Remembers the last non-empty string and returns true only when a new non-empty value differs
 * from it.
 */
package com.fenvovan.util;

import android.text.TextUtils;

/**
 * 	字符串更新追踪器,用于跟踪值是否变更
 */
public class StringChangeTracker {
	private String lastValue;

	public boolean updateValue(String newValue) {
		if (TextUtils.isEmpty(newValue)) {
			return false;
		} else if (newValue.equals(lastValue)) {
			return false;
		} else {
			lastValue = newValue;
			return true;
		}
	}
}
