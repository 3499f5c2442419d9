/*
 * Sends a user's profile edits to the server as one multipart POST and hands back the raw response
 * text. doTask runs submitEditInfo, then passes its result with the same UserInfo to the callback
 * if one is set. The request carries a single form part named param, built by UrlParams from cmd
 * and whichever profile fields are present. On any exception, a non-200 status or an empty entity
 * the result stays null, so a callback must cope with a null string.
 */
package com.fenvovan.task;

import app.task.BaseTask;
import com.fenvovan.model.UserInfo;
import com.fenvovan.net.UrlParams;
import com.utils.AppLog;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class EditUserInfoTask extends BaseTask{
	private static final String TAG = "f";
	private String url;
	private UserInfo user;
	private EditInfoCallback listener;
	public EditUserInfoTask(UserInfo user) {
		super(4023);
		this.url = "http://api.songs.example/?param=";
		this.user = user;
	}
	@Override
	protected void doTask() {
		String result = submitEditInfo();
		if (listener != null)
			listener.onResult(result, user);
	}

	public String submitEditInfo(){
		String result = null;
		HttpClient httpClient = new DefaultHttpClient(); 
		try {	
			UrlParams urlParams = new UrlParams();
			urlParams.put("cmd", "user.editInfo");
			// Null text fields are left out of the request rather than sent empty; present ones
			// are URL-encoded as UTF-8 here, before UrlParams.build runs.
			if (user.getNickname()!=null)
				urlParams.put("nickname", URLEncoder.encode(user.getNickname(),"utf-8"));
			// sex is added unconditionally, so it goes out on every edit even when unchanged.
			urlParams.put("sex", String.valueOf(user.getSex()));
			if (user.getBirthDate()!=null)
				urlParams.put("birthday", String.valueOf(user.getBirthDate().getTime()/1000));
			String area = user.getAreaId();
			// An area id that is null, empty or "0" is left out of the request.
			if(area != null && area.length() > 0 && !area.equals("0")){
				urlParams.put("area", user.getAreaId());
			}
			if (user.getSign()!=null)
				urlParams.put("sign", URLEncoder.encode(user.getSign(),"utf-8"));
			String param = urlParams.build(true,true);
			StringBody paramPart =new StringBody(param);
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartEntity.addPart("param", paramPart);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(multipartEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if(response != null){
		        int status = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				if(status == HttpStatus.SC_OK && entity != null){
					result = EntityUtils.toString(entity);
					AppLog.debug(TAG, "result=>" + result);
				}
			}	
	    } catch (ClientProtocolException e) {
	        e.printStackTrace();
	    } catch (ConnectTimeoutException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	    	// The client is created per call, so its connection manager is shut down here on every
	    	// path, success or failure.
	    	if(httpClient.getConnectionManager() != null){
	    		httpClient.getConnectionManager().shutdown();
	    	}
	    }

		return result;
		
	}
	
	public interface EditInfoCallback{
		public void onResult(String info, UserInfo user);
	}
}
