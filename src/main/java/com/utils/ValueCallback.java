/*
 * Single-method callback that receives one result of type T.
 */
package com.utils;

public interface ValueCallback<T> {
	void onResult(T result);
}
