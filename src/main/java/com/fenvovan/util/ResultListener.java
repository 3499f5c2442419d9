/*
 * Callback that reports an integer result code together with an error message.
 */
package com.fenvovan.util;

public interface ResultListener {
    void onResult(int result, String errMsg);
}
