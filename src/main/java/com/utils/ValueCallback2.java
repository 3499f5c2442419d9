package com.utils;

/**
 * Single-method callback that hands back one result of type T.
 */
public interface ValueCallback2<T> {
	void onResult(T result);
}
