/*
 * Runs one HTTP request on a worker thread and hands the JSON reply and response code to a
 * callback. doTask sends the request and stores response and responseCode. dispatchResult then
 * either posts a message to a main-looper handler for a ResultCallback or calls a JsonCallback
 * directly, in both cases only while the weakly held sender is reachable. Afterwards it records
 * timing on a 200 code, or a failure event otherwise, labelled with the body's cmd parameter.
 */
package app.task;

import android.os.Handler;
import android.os.Message;

import com.http.HttpRequester;
import com.fenvovan.AppApplication;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.util.UrlUtils;
import com.utils.AppLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 请求某URL，返回JSON结果
 */
public class HttpJsonTask extends BaseTask
{

    protected HttpRequester client;//网络请求
    protected String url;//请求地址
    protected String httpMethod;//请求类型，如GET，POST
    protected String requestBody;//请求体
    protected JSONObject response;//应答数据(json格式)
    protected int responseCode;//应答代码，由一个整形变量传出
    protected ResultCallback resultCallback;
    protected JsonCallback callback;
    protected ResponseHandler handler;
    protected Object tag;


    /**
     * Weak reference to the sender; when it is null or cleared, results are dropped. Both callback
     * paths share it, so the last setter wins.
     */
    protected WeakReference<Object> callbackRef;


    public HttpJsonTask()
    {
        client = new HttpRequester();
    }

    public HttpJsonTask(int taskId, String reqUrl, String method, String body)
    {
        super(taskId);
        client = new HttpRequester();
        url = reqUrl;
        setHttpMethod(method);
        setRequestBody(body);
    }

    public HttpJsonTask(int id, String jsonBody)
    {
        super(id);
        client = new HttpRequester();

        // Fixed endpoint; the cmd parameter is carried in the POST body.
        url = "http://api.songapp.example/?param=";
        setHttpMethod("POST");
        this.setRequestBody(jsonBody);
    }

    public HttpJsonTask(int id)
    {
        super(id);
        client = new HttpRequester();

        // url
        url = "http://api.songapp.example/?param=";
        // method
        setHttpMethod("POST");
    }

    public void setTag(Object tag)
    {
        this.tag = tag;
    }

    public void setRequestBody(String body)
    {
        requestBody = body;
    }

    public void send()
    {
        client.abort();
    }

    /*
     * 请求结束，回调给原始提交这个任务的对象
     */
    protected void dispatchResult()
    {
        if (isCancelled())
            return;

        // A set handler means setResultCallback was used, and it takes precedence over any
        // JsonCallback.
        if (handler != null)
        {
            if (resultCallback != null)
            {
                // The message carries the task itself so the handler can read response; arg1 and
                // arg2 hold the id and the code.
                Message m = new Message();
                m.obj = this;
                m.arg1 = this.getId();
                m.arg2 = responseCode;
                handler.sendMessage(m);
            }
        }
        else
        {
            if (callback != null && callbackRef != null && callbackRef.get() != null)
            {
                // Runs on the executor thread, not the main thread.
                callback.onResult(this.getId(), responseCode, response);
            }
        }
    }

    public Object getTag()
    {
        return this.tag;
    }


    public void setHttpMethod(String m)
    {
        httpMethod = m;
    }

    @Override
    public void cancel()
    {
        super.cancel();
        // Clearing the callbacks and the sender makes the handler's sender check drop a message
        // that was already posted.
        resultCallback = null;
        handler = null;
        callbackRef = null;
        callback = null;
        client.abort();
    }

    @Override
    protected void doTask()
    {
        if (isCancelled())
        {
            return;
        }

        // Appending the current time keeps the keys of repeated identical requests apart.
        String key = url + requestBody + String.valueOf(System.currentTimeMillis());
        //记录请求耗时
        AnalyticsTracker.startTiming(key);
        this.response = this.client.request(this.url, this.httpMethod, this.requestBody);
        this.responseCode = this.client.getResponseCode();

        AppLog.debugf("HttpJsonTask", "doTask:%s,ret:%d" + this.isCancelled(), this.url, this.responseCode);

        dispatchResult();


        // cmd is read from the request body as a query parameter, with a fixed fallback label when
        // it is absent.
        String cmd = UrlUtils.getQueryParam(requestBody,"cmd");
        if (cmd==null){
            cmd = "unkown";
        }

        //记录统计数据
        if (responseCode == 200)
        {
            AnalyticsTracker.endNetworkTiming(key,cmd);
        }
        else
        {
            AnalyticsTracker.getInstance().sendEventWithLabelValue("網絡請求",
                    "網絡失敗", cmd, responseCode);
        }

    }

    public void setCallback(JsonCallback callback)
    {
        // The callback doubles as sender; the strong callback field keeps it reachable, so the
        // weak check passes while this task holds it.
        setCallback(callback, callback);
    }

    public void setCallback(JsonCallback callback, Object sender)
    {
        this.callback = callback;
        this.callbackRef = new WeakReference<>(sender);
    }

    // Some callers hand their ResultCallback to setCallback: it is answered on the main thread too.
    public void setCallback(ResultCallback callback)
    {
        setResultCallback(callback);
    }

    public void setResultCallback(ResultCallback callback)
    {
        setResultCallback(callback, callback);
    }

    public void setResultCallback(ResultCallback callback, Object sender)
    {
        // A new handler bound to the main looper on each call, so results for this callback arrive
        // on the main thread.
        handler = new ResponseHandler();
        this.resultCallback = callback;
        this.callbackRef = new WeakReference<Object>(sender);
    }

    /**
     * 在主线程分发请求结果
     */
    class ResponseHandler extends Handler
    {

        ResponseHandler()
        {
            super(AppApplication.getInstance().getMainLooper());
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            HttpJsonTask task = (HttpJsonTask) msg.obj;
            // 请求界面已消失
            if (callbackRef == null || callbackRef.get() == null)
            {
                AppLog.debugf("HttpJsonTask", "onHttpTaskResponse,not found callback,maybe callback is dead!");
                return;
            }
            // Dispatch result to listener
            task.resultCallback.onResult(msg.arg1, msg.arg2, task.response);
        }
    }

    /**
     * Called on the worker thread that ran the request.
     */
    public interface JsonCallback
    {
        void onResult(int taskId, int code, JSONObject response);
    }

    /**
     * Called on the main thread through ResponseHandler.
     */
    public interface ResultCallback
    {
        void onResult(int taskId, int code, JSONObject response);
    }
}
