package com.fenvovan.im.utils;

import android.text.TextUtils;

import com.fenvovan.AppPaths;

/**
 * Holds one shared instance; baseUrl is read from the chat voice directory once, when that
 * instance is created.
 */
public class UrlHelper {
	private String baseUrl = AppPaths.getChatVoiceDir();;
	private static UrlHelper instance = null;
	
	UrlHelper(){
	}
	
	public static UrlHelper getInstance(){
		
		if(instance == null){
			synchronized (UrlHelper.class) {
				if(instance == null){
					instance = new UrlHelper();
				}	
			}
		}
		
		return instance;
	}
	
	public String getBaseUrl(){
		
		return baseUrl;
	}
	
	/**
	 * Puts the tail of the given url after the base url.
	 */
	public String resolveUrl(String url){
		
		if(TextUtils.isEmpty(url)){
			return url;
		}
		
		// keeps the last segment together with its leading slash
		int index = url.lastIndexOf("/");
		String subUrl = null;
		
		// For example "a/b/c.amr" has its last slash at 3, so subUrl is "/c.amr".
		if(index!=-1){
			subUrl = url.substring(index,url.length());
		}
		
		// With no slash subUrl stays null and the url is returned unchanged.
		if(TextUtils.isEmpty(subUrl)){
			return url;
		}
		
		return baseUrl+subUrl;
	}
}
