/*
 * Decides how an execute response reaches the caller. A response flagged unsuccessful becomes a
 * network error. A successful one is parsed: a code of 0 or 200 hands the caller the raw text, and
 * any other code becomes onError with the body's message.
 */
package com.base.okhttp;

import android.text.TextUtils;

import com.base.App;

import com.fenvovan.R;

import org.json.JSONException;
import org.json.JSONObject;

class JsonParseTask implements Runnable{
    
    final JsonRequestCallback jsonRequestCallback;
    final boolean successful;
    final String text;
    
    JsonParseTask(JsonRequestCallback jsonRequestCallback, boolean successful, String text){
        this.jsonRequestCallback = jsonRequestCallback;
        this.successful = successful;
        this.text = text;
    }

    @Override
    public void run() {
        if(!successful) {
            jsonRequestCallback.request.notifyNetworkError(jsonRequestCallback.callback);
            return;
        }
        
        // A response with no text cannot carry a code, so it is reported as a network error
        // instead of a JSON error.
        if (TextUtils.isEmpty(text)) {
            jsonRequestCallback.request.notifyNetworkError(jsonRequestCallback.callback);
            return;
        }
        
        // 解析json
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(text);
            int code = jsonObject.getInt("code");

            if (0 == code || 200 == code) {
                    jsonRequestCallback.callback.onSuccess(text);
                return;
            } else {
                if (4004 == code) {
                    code = -200002;
                }
                // With {"code":500} and no message, the text is the localized unknown-error string
                // followed by ". errorCode=500".
                String json = jsonObject.optString("message",App.getInstance()
                                .getString(R.string.public_unknow_error)
                                + ". errorCode=" + code);
                jsonRequestCallback.callback.onError(code, json);
                return;
            }
        } catch (JSONException e) {
            jsonRequestCallback.request.notifyJsonError(jsonRequestCallback.callback);
            return;
        }
    }
}
