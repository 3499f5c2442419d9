package com.fenvovan.network.event;

/**
 * Result of a BaseApi request, on the main thread: onSuccess when the server replied (the caller
 * checks the reply's code), onFailure when no usable reply came.
 */
public interface ResponseListener {
    void onSuccess(ApiResponse response);

    void onFailure(ResponseInfo info);
}
