package com.fenvovan.component.ultraptr.mvc;

/**
 * Gets one load's result, on the main thread.
 */
public interface LoadCallback<T> {

    void onData(T data);

    void onError(Exception exception);
}
