/*
 * Holds a text fragment with a size and a content type, starting as unknown.
 */
package com.fenvovan.im.model;

public class TypedContent {
    public String text;
    public int size;
    public ContentType contentType;
    
    public TypedContent(){
    	contentType =  ContentType.CONTENT_TYPE_UNKNOWN;
    }
  }
