/*
 * Plain holder for a media file's names, path, URL, length, channel count and rate.
 */
package com.fenvovan.model;

public class MediaFileInfo 
{
	public String name;
	public String subName;
	public String path;
	public String url;
	public long length;
	public int channels;
	public int rate;
	
	public MediaFileInfo() {}
}
