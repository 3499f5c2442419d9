/*
 * Builds comma-separated tags made of a kind word, a file id and a direction; for example, fileID
 * 42 with direction 1 gives "Photo,42,1".
 */
package com.fenvovan.im.utils;

public class MessageTagBuilder {
	
	public static String buildPhotoTag(long fileID, int direction) {
		StringBuffer tag = new StringBuffer("Photo");
		tag.append(",").append(fileID);
		tag.append(",").append(direction);
		return String.valueOf(tag);
	}

	public static String buildVoiceTag(long fileID, int direction) {
		StringBuffer tag = new StringBuffer("Voice");
		tag.append(",").append(fileID);
		tag.append(",").append(direction);
		return String.valueOf(tag);
	}
}
