/*
 * Builds the pages of an emoji picker. Custom faces are read from an asset file and split into
 * pages, each ending with a shared delete button; the strings of the cmoji array resource then
 * fill their own pages. Face pages come before emoji pages in allPageList, so getPage indexes run
 * through the faces first. loadFromAssets must run before the getters and lookups give useful
 * results, and any exception during it makes it return false.
 */
package com.fenvovan.im.model;

import android.content.Context;

import com.fenvovan.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmojiManager {
	
	private List<FaceInfo> faceList = new ArrayList<FaceInfo>() ;
	
	private List<EmojiPage> facePageList = new ArrayList<EmojiPage>() ;
	private List<EmojiPage> emojiPageList = new ArrayList<EmojiPage>() ;
	private List<EmojiPage> allPageList = new ArrayList<EmojiPage>() ;
	
	//总页码数
	private int totalPageCount ;
	//表情页码数
	private int facePageCount ;
	//emoji表情页码数
	private int emojiPageCount ;
	
	//表情每页21个（含删除按钮）
	public int facePerPage = 21 ;
	//emoji表情每页8个
	public int emojiPerPage = 8 ;
	/**
	 * 装载文件
	 */
	public boolean loadFromAssets(Context context, String assetFileName) {

		try {
			// Emptying every list first lets a reload replace the earlier pages rather than append
			// to them.
			clearLists();
			// 表情代码 表情名称 文件名
			InputStream in = context.getResources().getAssets().open(assetFileName);
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = null;
			try {
			while((line = r.readLine()) != null) {
				String[] info = line.split(",");
				// Each line must split into exactly code, name and file name; other lines are
				// skipped, and a code that is not an integer ends the load with false.
				if (info.length != 3) {
					continue;
				}
				FaceInfo faceInfo = new FaceInfo();
				faceInfo.code = Integer.parseInt(info[0]);
				faceInfo.fileName = info[2];
				faceInfo.name = info[1];
				// Drops the extension to get the drawable name; a file name with no dot throws and
				// the load returns false, and getIdentifier gives 0 when no drawable matches.
				String pictureName = faceInfo.fileName.substring(0, faceInfo.fileName.lastIndexOf("."));
				faceInfo.resId = context.getResources().getIdentifier(pictureName, "drawable", context.getPackageName());

				faceList.add(faceInfo);

			}
			} finally {
				r.close();
			}

			// 表情页数，每页留一个位置给删除按钮
			int needPerPage = facePerPage - 1;
			// Ceiling division over 20 faces per page, e.g. 45 faces give 2 full pages plus 1, the
			// last holding 5 faces.
			if(faceList.size() % needPerPage == 0) {
				
				facePageCount = faceList.size() / needPerPage;
			}else {
				facePageCount = faceList.size() / needPerPage + 1;
			}
			
			//多添加一个删除按钮
			FaceInfo faceInfo2 = new FaceInfo();
			faceInfo2.code = -1;
			faceInfo2.fileName = "";
			faceInfo2.name = "";
			faceInfo2.resId = R.drawable.delete_button_drawable;

			for (int i = 0; i < facePageCount; i++) {

				EmojiPage page = new EmojiPage() ;
				page.type = 7 ;
				for (int j = 0; j < needPerPage; j++) {

					int index = i * needPerPage + j;

					if (index >= faceList.size()) {
						break;
					}

					page.addItem(faceList.get(index));

				}
				page.addItem(faceInfo2);
				facePageList.add(page) ;
				allPageList.add(page) ;
			}
			
			//emoji表情
			String[] emojis = context.getResources().getStringArray(R.array.cmoji);
			
			// Same ceiling division with 8 per page, e.g. 17 emojis give 3 pages, the last holding
			// one.
			if(emojis.length % emojiPerPage == 0) {
				
				emojiPageCount = emojis.length / emojiPerPage;
			}else {
				emojiPageCount = emojis.length / emojiPerPage + 1;
			}
			
			for (int i = 0; i < emojiPageCount; i++) {

				EmojiPage page = new EmojiPage() ;
				page.type = 2 ;
				for (int j = 0; j < emojiPerPage; j++) {

					int index = emojiPerPage * i + j;

					if (index >= emojis.length) {
						break;
					}
					
					FaceInfo faceInfo = new FaceInfo() ;
					// Emoji entries carry the string in both fileName and name, have no drawable
					// and stay out of faceList.
					faceInfo.code = -123 ;
					faceInfo.fileName = emojis[index] ;
					faceInfo.name = emojis[index] ;
					faceInfo.resId = 0 ;

					page.addItem(faceInfo);
				}
				emojiPageList.add(page) ;
				allPageList.add(page) ;
			}

			//总页数
			totalPageCount = emojiPageCount + facePageCount ;
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public int getTotalPageCount() {
		return totalPageCount ;
	}
	
	public void clearLists() {
		faceList.clear();
		allPageList.clear();
		facePageList.clear();
		emojiPageList.clear();
	}
	
	public EmojiPage getPage(int index) {
		// Valid indexes run from 0 to totalPageCount minus 1; others throw.
		return allPageList.get(index) ;
	}
	
	public FaceInfo findFaceByCode(int code) {
		 // Searches only the faces from the asset file and returns the first match, or null.
		 for(int index = 0; index < faceList.size(); index++) {
			FaceInfo fi = faceList.get(index) ;
			if(fi != null && fi.code == code) {
				return fi ;
			}
		 }
		 return null;
	}
	
	public FaceInfo findFaceByName(String name) {
		for(int index = 0; index < faceList.size(); index++) {
			FaceInfo fi = faceList.get(index) ;
			if(fi != null && fi.name.equals(name)) {
				return fi ;
			}
		}
		return null ;
	}
	
	public int getFacePageCount() { 
		return facePageCount ;
	}
	
	public static class EmojiPage {
		public int type ;//7:自己的表情 2：Emoji表情 
		public List<FaceInfo> items = new ArrayList<FaceInfo>() ;
		public void addItem(FaceInfo info) {
			items.add(info) ;
		}
	}
}
