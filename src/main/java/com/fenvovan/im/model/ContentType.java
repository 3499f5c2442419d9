/*
 * Kinds of content a TypedContent piece can carry; UNKNOWN is its default.
 */
package com.fenvovan.im.model;

public enum ContentType {
    CONTENT_TYPE_UNKNOWN,
    CONTENT_TYPE_FONT_INFO,
    CONTENT_TYPE_TEXT,
    CONTENT_TYPE_FACE,
    CONTENT_TYPE_CUSTOM_FACE,
    CONTENT_TYPE_URL,
    CONTENT_TYPE_OFF_PIC
  }
