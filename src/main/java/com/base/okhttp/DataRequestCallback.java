/*
 * Receives OkHttp results for getAsync and hands them to App's runOnUiThread as NetworkErrorTask
 * or ResponseParseTask. Those tasks read its three fields and call the caller's RequestCallback.
 */
package com.base.okhttp;

import com.base.App;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class DataRequestCallback implements Callback {
    
     final BaseRequest request;
     final BaseRequest.RequestCallback callback;
     final boolean parseJson;

    public DataRequestCallback(BaseRequest request, final BaseRequest.RequestCallback requestCallback, boolean parseJson) {
        this.request = request;
        this.callback = requestCallback;
        this.parseJson = parseJson;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        App.getInstance().runOnUiThread(new NetworkErrorTask(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        boolean isSuccessful = response.isSuccessful();
        ResponseBody body = response.body();
        // The body is read and closed here, so the task gets only the text and the response flag.
        // A missing body becomes an empty string.
        String text = body == null ? "" : body.string();
        if(body != null){
            body.close();
        }
        App.getInstance().runOnUiThread(new ResponseParseTask(this, isSuccessful, text));
    }
}
