/*
 * Uploads one local file plus a command name as a multipart POST and reports the outcome through
 * an IndexedCallback with a numeric code. doTask calls upload, which stores the in-flight HttpPost
 * in currentRequest so abortRequest can cancel it while it runs; the field is cleared before and
 * after each attempt. A 200 response is parsed as JSON: code 0 yields (0, head) and any other code
 * yields (1, message). A non-200 or empty response gives -3, a protocol error -3, a connect
 * timeout -2 and any other exception -1, each with a localized text.
 */
package com.fenvovan.task;

import android.content.ContextWrapper;

import app.task.BaseTask;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.net.UrlParams;
import com.fenvovan.widget.IndexedCallback;
import com.utils.AppLog;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadTask extends BaseTask{
	private static final String TAG = EditUserInfoTask.class.getSimpleName();
	private String url;
	private IndexedCallback listener;
	HttpPost currentRequest = null;
	private String filePath;
	private String fileParam;
	private String cmd;
	public UploadTask(String filePath,String cmd,String fileParam) {
		super(4031);
		this.url = "http://api.songs.example/?param=";
		this.filePath = filePath;
		this.cmd = cmd;
		this.fileParam = fileParam;
	}
	
	public void setListener(IndexedCallback listener) {
		this.listener = listener;
	}
	@Override
	protected void doTask() {
		upload();
	}

	public void abortRequest() {
		// Read into a local once so the null check and the abort act on the same object even if
		// upload clears the field in between.
		HttpPost request = currentRequest;
		if (request != null)
			request.abort();
	}

	public String upload(){
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		currentRequest = null;
		ContextWrapper wrapper=AppApplication.getInstance();
		try {	
			UrlParams urlParams = new UrlParams();
			urlParams.put("cmd", cmd);
			String param = urlParams.build(true,true);
			StringBody paramPart =new StringBody(param);
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.addPart("param", paramPart);
			File headFile = new File(filePath);
			// A missing file is not reported here: the request still goes out with only the param
			// part.
			if (headFile.exists()){
				FileBody fileBody = new FileBody(headFile);
				multipartEntity.addPart(fileParam, fileBody);
			}
			currentRequest = new HttpPost(url);
			currentRequest.setEntity(multipartEntity);
			HttpResponse response = httpClient.execute(currentRequest);
			if(response != null){
		        int status = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				if(status == HttpStatus.SC_OK && entity != null){
					result = EntityUtils.toString(entity);
					AppLog.debug(TAG, "result=>" + result);
					// A body that is not JSON throws JSONException, which falls into the generic
					// catch and reports -1, while result already holds the body and is still
					// returned.
					JSONObject resultStatus = new JSONObject(result);
					// optInt returns 0 when "code" is absent or not numeric, so such a reply is
					// treated as success.
					int errorCode = resultStatus.optInt("code");
					if (errorCode == 0) {
						if (listener != null)
							listener.onResult(0, resultStatus.optString("head"));
					}
					else {
						if (listener != null)
							listener.onResult(1, resultStatus.optString("message"));
						
					}
				} else {
					if (listener != null)
						listener.onResult(-3, wrapper.getResources().getString(R.string.server_exception));
				}
			}	
	    } catch (ClientProtocolException e) {
	        e.printStackTrace();
	        if (listener!=null)
				listener.onResult(-3,wrapper.getResources().getString(R.string.server_exception));
	        } catch (ConnectTimeoutException e) {
	        e.printStackTrace();
	        if (listener!=null)
				listener.onResult(-2,wrapper.getResources().getString(R.string.upload_timeout));
	    } catch (Exception e) {
	        e.printStackTrace();
	        if (listener!=null)
				listener.onResult(-1,wrapper.getResources().getString(R.string.unknown_exception));
	    } finally {
	    	if(httpClient.getConnectionManager() != null){
	    		httpClient.getConnectionManager().shutdown();
	    	}
	    	// Cleared so a later abortRequest has no finished request to act on.
	    	currentRequest = null;
	    }

		return result;
		
	}
}
