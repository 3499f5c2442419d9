/*
 * Callback for progress updates, passing a total, a current count and whether the work is still
 * running.
 */
package com.fenvovan.im.utils;

public interface ProgressListener {
	void onProgress(long total, long num, boolean running);
		
}
