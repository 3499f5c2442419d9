/*
 * Splits message text into an ordered list of text, face and URL segments. When hasUrl is set,
 * URLs found by TextLinkParser are emitted as URL segments at their positions. Any [name] that the
 * emoji manager recognizes becomes a face segment holding the face code, and unrecognized brackets
 * stay as text. Input that CommonUtils.isNullOrEmpty rejects adds nothing and returns false; all
 * other input returns true.
 */
package com.fenvovan.im.utils;

import android.graphics.Point;

import com.fenvovan.AppConfig;
import com.fenvovan.im.model.ContentType;
import com.fenvovan.im.model.FaceInfo;
import com.fenvovan.im.model.TypedContent;
import com.fenvovan.util.CommonUtils;
import com.utils.TextLinkParser;

import java.util.ArrayList;
import java.util.List;

public class RichTextParser {
	
	/**
	 * Lengths of the single-character "[" and "]" delimiters.
	 */
	public static final int openTagLength = 1;
	public static final int closeTagLength = 1;
	
	public static boolean parseRichText(String content, List<TypedContent> result, boolean hasUrl) {
        if(CommonUtils.isNullOrEmpty(content)) {
        	return false;
        }

		ArrayList<Point> urlPosition = new ArrayList<Point>();
		ArrayList<String> urlResult = new ArrayList<String>();
		if(hasUrl) {
			TextLinkParser.findLinks(content, urlPosition, urlResult);
		}		
		
		// Fast path for text with no "[": the text is split only around URLs. For example, a URL
		// spanning 4 to 10 in a 14-character string yields text 0–4, the URL, then text 10–14.
		if(!content.contains("[")) {
			int urlCount = urlPosition.size();
			if(!hasUrl || urlCount <= 0) {
				addTextSegment(content, result);
			} else {
				int end = 0;		
				for(int i = 0; i < urlCount; i++) {
					Point urlSeg = urlPosition.get(i);
					int start = urlSeg.x;
					if(end < start) {
						addTextSegment(content.substring(end, start), result);
					}
					addUrlSegment(urlResult.get(i), result);
					
					end = urlSeg.y;
				}			
								
				int endPos = content.length();

				if(end < endPos) {
					addTextSegment(content.substring(end, endPos), result);
				}
			}			

			return true;
		}
		
		int endPos = content.length();		
		int urlCount = urlPosition.size();
		
		int lastStartPos = 0;
		int urlIdx = 0;
		int urlStartPos = 0;

		// lastStartPos is the start of the unconsumed text, and urlStartPos is the start of the
		// next URL, with 0 meaning none is left.
		while(lastStartPos < endPos) {
			if(urlIdx < urlCount) {
				urlStartPos = urlPosition.get(urlIdx).x;
				// A URL starting at or before the cursor is emitted whole, and the cursor jumps to
				// the URL's end.
				if(lastStartPos >= urlStartPos) {
					addUrlSegment(urlResult.get(urlIdx), result);
					lastStartPos = urlPosition.get(urlIdx).y;
					urlIdx++;
					if(urlIdx < urlCount) {
						urlStartPos = urlPosition.get(urlIdx).x;
					} else {
						urlStartPos = 0;
					}
					if(lastStartPos >= endPos) {
						return true;
					}
				}	
			}

			int nextStartPos = content.indexOf("[", lastStartPos);
			
			// When the next URL comes before the next "[", the text up to the URL is emitted and
			// the loop resumes at the URL.
			if(nextStartPos > urlStartPos && urlStartPos > 0) {
				addTextSegment(content.substring(lastStartPos, urlStartPos), result);
			} else {
				if(nextStartPos != -1) {
					int nextEndPos = content.indexOf("]", nextStartPos);
					if(nextEndPos > 0) {
						// Use the last "[" before the closing bracket as the start of the face code
						int checkIndex = content.substring(nextStartPos + openTagLength, nextEndPos).lastIndexOf("[");
						// For example, in "a[b[smile]" the first "[" is at 1 and the inner one at
						// 3, so "a[b" is emitted as text and the face name "smile" is read from
						// index 4.
						if(checkIndex >= 0){
							nextStartPos = openTagLength + (checkIndex + nextStartPos);
						}
					}
					
					if(nextStartPos > lastStartPos) {
						addTextSegment(content.substring(lastStartPos, nextStartPos), result);
					}
		        
					int faceStartPos = nextStartPos + openTagLength <= endPos ? nextStartPos + openTagLength : endPos;

					// A "[" with no closing "]" ends parsing, and the rest is emitted as text.
					if(nextEndPos == -1) {
						addTextSegment(content.substring(nextStartPos, endPos), result);
						return true;
					}
					
					String faceCode = content.substring(faceStartPos, nextEndPos);
					FaceInfo faceInfo = AppConfig.getInstance().getSettings().getEmojiManager().findFaceByName(faceCode);
					// A known name becomes a face segment carrying its code. An unknown name is
					// kept as literal text, brackets included, and parsing continues after the
					// "]".
					if(faceInfo != null) {
						TypedContent content2 = new TypedContent();
						content2.contentType = ContentType.CONTENT_TYPE_FACE;
						content2.size = faceInfo.code;
						result.add(content2);
					} else {
						addTextSegment(content.substring(nextStartPos, closeTagLength + nextEndPos), result);
					}
					
					lastStartPos = nextEndPos + closeTagLength;
					continue;
				}
				// With no "[" left, either the rest is text and parsing ends, or, if a URL is
				// still pending, the text runs up to that URL and the loop restarts there.
				if(urlStartPos <= 0) {
					addTextSegment(content.substring(lastStartPos, endPos), result);
					return true;
				}
				addTextSegment(content.substring(lastStartPos, urlStartPos), result);
			}
			lastStartPos = urlStartPos;
		}
		return true;		
	}
	
	/**
	 * Each helper appends one segment at the end, so the segments stay in text order.
	 */
	private static void addUrlSegment(String urlStr, List<TypedContent> list) {
		TypedContent content = new TypedContent();
		content.contentType = ContentType.CONTENT_TYPE_URL;
		content.text = urlStr;
		list.add(content);	
	}
	
	private static void addTextSegment(String text, List<TypedContent> list) {
		TypedContent content = new TypedContent();
		content.contentType = ContentType.CONTENT_TYPE_TEXT;
		content.text = text;
		list.add(content);
	}
}
