/*
 * Wraps a JSON HTTP task so the caller gets results tagged with its own id. The task registers
 * itself as its own JsonCallback at construction, and onResult forwards each result to the
 * ResultCallback, if one is set, with the stored id placed first.
 */
package com.fenvovan.task;

import app.task.HttpJsonTask;
import org.json.JSONObject;

public class ResponseTask extends HttpJsonTask implements HttpJsonTask.JsonCallback {

    private ResultCallback taskCallback;
    private int code;

    public interface ResultCallback{
        void onTaskResult(int taskId, int code, int errorCode, JSONObject object);
    }


    public ResponseTask(int url, String path, int taskId) {
        super(url,path);
        initCode(taskId);
    }

    private void initCode(int taskId) {
        setCallback(this);
        this.code = taskId;
    }


    public void setResultCallback(ResultCallback callback) {
        this.taskCallback = callback;
    }

    @Override
    public void onResult(int code2, int errorCode, JSONObject object) {
        if(taskCallback != null) {
            // The stored id goes out as taskId and the incoming code2 as code; with no callback
            // set the result is dropped.
            taskCallback.onTaskResult(code, code2, errorCode, object);
        }
    }

}
