/*
 * Reports a failed getAsync call through its BaseRequest, giving the caller code -100000.
 */
package com.base.okhttp;

class NetworkErrorTask implements Runnable{
    
    final DataRequestCallback dataRequestCallback;

    NetworkErrorTask(DataRequestCallback dataRequestCallback){
        this.dataRequestCallback = dataRequestCallback;
    }

    @Override
    public void run() {
        dataRequestCallback.request.notifyNetworkError(dataRequestCallback.callback);
    }

}
