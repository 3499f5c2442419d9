/*
 * Simple holder of an integer code and a text, with setters for both and a getter for the text.
 */
package com.fenvovan.model;

public class TitledIdHolder 
{
	public int code;
	public String text;
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
}
