/*
 * Three public, non-final fields filled by the constructor, whose argument order is id, textResId,
 * playPath.
 */
package com.bean;

public class VoiceSettingItem {
    public int id;
    public String playPath;
    public int textResId;

    public VoiceSettingItem(int id, int textResId, String playPath) {
        this.id = id;
        this.textResId = textResId;
        this.playPath = playPath;
    }
}
