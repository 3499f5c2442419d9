/*
 * Builds and reads tab-separated notice records. buildNoticeRecord writes the message type first,
 * then eight work fields, and ends with a tab. getPushText splits such a record, reads the type
 * from field 0 and fills a localized string with fields chosen by position. buildRecord uses its
 * own order, with the timestamp ahead of the type. Types other than 1 to 8 give a null text.
 */
package com.fenvovan.im.utils;

import android.content.Context;

import com.fenvovan.R;
import com.fenvovan.model.NoticeWorkInfo;

public class NoticeTextFormatter {
	
	
	/**
	 * Writes the timestamp, then the type, then the notice text; for example, type 3, notice "hi"
	 * and timestamp 100 give "100\t3\thi".
	 */
	public static String buildRecord(int messageType, String noticeInfo, int timeStamp) {
		StringBuffer value = new StringBuffer();
		value.append(timeStamp);
		value.append("\t");
		value.append(messageType);
		value.append("\t");
		value.append(noticeInfo);

		return value.toString();
	}
	
	/**
	 * After splitting, the fields are: 0 type, 1 fromUid, 2 songId, 3 fromNick, 4 songTitle, 5
	 * originalArtist, 6 text, 7 songPhoto, 8 commentId. A null String field is written as "null".
	 */
	public static String buildNoticeRecord(NoticeWorkInfo workInfo, int messageTye) {
    	StringBuffer value = new StringBuffer();
    	value.append(messageTye);
    	value.append("\t");
    	value.append(workInfo.fromUid);
    	value.append("\t");
    	value.append(workInfo.songId);
    	value.append("\t");
    	value.append(workInfo.fromNick);
    	value.append("\t");
    	value.append(workInfo.songTitle);
    	value.append("\t");
    	value.append(workInfo.originalArtist);
    	value.append("\t");
    	value.append(workInfo.text);
    	value.append("\t");
    	value.append(workInfo.songPhoto);
    	value.append("\t");
    	value.append(workInfo.commentId);
    	value.append("\t");
    	return value.toString();
	}
	
	/**
	 * String.split drops trailing empty strings, so the final tab adds no empty field, and empty
	 * fields at the end disappear as well.
	 */
	public static String[] split(String noticeInfo) {
		return noticeInfo.split("\t");		
	}
    
	public static String getPushText(String noticeInfo, Context context) {
		String [] items = split(noticeInfo);
		
		if(items != null) {
			String text = null;
			
			// Field 0 must be the numeric type, as buildNoticeRecord writes it.
			int messageType = Integer.valueOf(items[0]);
			switch (messageType) {
			// Types 1 and 2 read field 2, and fall back to an empty string when the record is
			// shorter than three fields.
			case 1: {
				String focusUser = "";
				
				if(items.length >= 3) {
					focusUser = items[2];					
				}	
				text = context.getResources().getString(R.string.info_push_focus, focusUser);			
				break;
			}
			case 2: {
				String nick = "";
				
				if(items.length >= 3) {
					nick = items[2];
				}
				text = context.getResources().getString(R.string.info_push_friend, nick);	
				break;
			}
			case 3: {
				String comment = " ";
				
				// Type 3 reads field 6 and falls back to a single space when fewer than seven
				// fields exist.
				if(items.length > 6) {
					comment = items[6];
				}
				text = context.getResources().getString(R.string.info_push_comment, comment);	
				break;
			}
			case 4: {
		    	// Types 4, 5 and 7 take the name from field 3 and the title from field 4; type 6
		    	// takes its title from field 6. In each case the title falls back to a space.
		    	String userName = items[3];
		    	String songName = " ";
		    	if(items.length > 4) {
		    		songName = items[4];
		    	}
				text = context.getResources().getString(R.string.info_push_praise, userName, songName);
				break;
			}
			case 5: {
		    	String userName = items[3];
		    	String songName = " ";
		    	if(items.length > 4) {
		    		songName = items[4];
		    	}
				text = context.getResources().getString(R.string.info_push_new_song, userName, songName);
				break;
			}
			case 6: {
		    	String userName = items[3];
		    	String songName = " ";
		    	if(items.length > 6) {
		    		songName = items[6];
		    	}
				text = context.getResources().getString(R.string.info_push_answer, userName, songName);
				break;
			}
			case 7: {
		    	String userName = items[3];
		    	String songName = " ";
		    	if(items.length > 4) {
		    		songName = items[4];
		    	}
				text = context.getResources().getString(R.string.info_push_join_chorus, userName, songName);
				break;
			}
			case 8: {
		    	String userName = items[3];
		    	String giftInfo = items[6];
		    	// Spaces in the gift field become "x"; for example, "rose 3" is shown as "rosex3".
		    	if(giftInfo.indexOf(" ") != -1) {
		    		giftInfo = giftInfo.replace(" ", "x");
		    	}
				text = context.getResources().getString(R.string.info_push_gift_giving, userName, giftInfo);
				break;
			}
			}
			return text;
		}
		
		return null;
	}
}
