/*
 * Reports a failed call from JsonRequestCallback as a network error with code -100000, through the
 * owning BaseRequest.
 */
package com.base.okhttp;

class FailureTask implements Runnable{
    
    final JsonRequestCallback jsonRequestCallback;
    
    FailureTask(JsonRequestCallback jsonRequestCallback){
        this.jsonRequestCallback = jsonRequestCallback;
    }

    @Override
    public void run() {
        jsonRequestCallback.request.notifyNetworkError(jsonRequestCallback.callback);
    }
}
