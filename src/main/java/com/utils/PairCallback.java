package com.utils;

/**
 * Single-method callback that hands back two results, e.g. an old and a new value.
 */
public interface PairCallback<A, B> {
	void onResult(A first, B second);
}
