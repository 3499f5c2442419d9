/*
 * Receives OkHttp results for execute and executeWithProcessor and hands them to App's
 * runOnUiThread as FailureTask or JsonParseTask. Those tasks read its request and callback fields.
 */
package com.base.okhttp;

import com.base.App;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class JsonRequestCallback implements Callback {
    final BaseRequest request;
    final BaseRequest.RequestCallback callback;

    public JsonRequestCallback(BaseRequest request, final BaseRequest.RequestCallback requestCallback) {
        this.request = request;
        this.callback = requestCallback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        App.getInstance().runOnUiThread(new FailureTask(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        boolean isSuccessful = response.isSuccessful();
        ResponseBody body = response.body();
        // The body is consumed and closed on this thread. A null body yields an empty string
        // rather than an error.
        String text = body == null ? "" : body.string();
        if (body != null) {
            body.close();
        }
        App.getInstance().runOnUiThread(new JsonParseTask(this, isSuccessful, text));
    }
}
