/*
 * Holds one row for a list, with code, title, time, count and summary; the four-argument
 * constructor leaves count at 0.
 */
package com.fenvovan.im.model;

public class ItemInfo {
	public int code = 0 ;
	public String title= ""; 
	public long timeMillis = 0; 
	public int count =0;
	public int status;
	public String summary= ""; 
	public String remark;

	
	public ItemInfo(int code, String title, long time, int count, String summary) {
		this.code = code;
		this.title = title;
		this.timeMillis = time;
		this.count = count;
		this.summary = summary;
	}

	public ItemInfo(int code, String title, long time, String summary) {
		this.code = code;
		this.title = title;
		this.timeMillis = time;
		this.summary = summary;
	}

}
