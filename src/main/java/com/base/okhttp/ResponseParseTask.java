/*
 * Turns the text of a getAsync response into one call on the caller's RequestCallback. A response
 * flagged unsuccessful always becomes a network error. Otherwise the JSON code field decides
 * between success and an error carrying the server's message.
 */
package com.base.okhttp;

import android.text.TextUtils;

import com.base.App;

import com.fenvovan.R;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseParseTask implements Runnable{
    
    final DataRequestCallback dataRequestCallback;
    final boolean successful;
    final String text;
    
    ResponseParseTask(DataRequestCallback dataRequestCallback, boolean successful, String text){
        this.dataRequestCallback = dataRequestCallback;
        this.successful = successful;
        this.text = text;
    }

    @Override
    public void run() {
        if(!successful) {
            dataRequestCallback.request.notifyNetworkError(dataRequestCallback.callback);
            return;
        }

        // 解析json
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(text);
            // getInt throws when code is missing or not a number, and that lands in the JSON-error
            // branch.
            int code=jsonObject.getInt("code");

            if(0==code||200==code){
                if (dataRequestCallback.parseJson){
                    // optString gives an empty string for a missing key, so with
                    // {"code":0,"list":[1,2]} the caller receives [1,2].
                    String data = jsonObject.optString("data");
                    if(TextUtils.isEmpty(data)){
                        //若没有data则存储list数据
                        data = jsonObject.optString("list");
                    }
                    dataRequestCallback.callback.onSuccess(data);
                }else{
                    dataRequestCallback.callback.onSuccess(text);
                }
                return;
            }else{
                // A 4004 code is passed on as -200002, so a fallback message then ends in
                // errorCode=-200002.
                if(4004==code) {
                    code = -200002;
                }

                String json = jsonObject.optString("message",App.getInstance()
                                .getString(R.string.public_unknow_error)
                                + ". errorCode=" + code);
                dataRequestCallback.callback.onError(code, json);
                return;
            }
        } catch (JSONException e) {
            dataRequestCallback.request.notifyJsonError(dataRequestCallback.callback);
            return;
        }
    }
}
