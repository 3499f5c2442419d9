package com.fenvovan.im.model;

/**
 * In EmojiManager, code -1 is the delete button and -123 marks emoji text.
 */
public class FaceInfo {
    public int code; // code
    public String name; // 名称
    public String fileName; // 文件名
    public int resId; // 资源id
}
