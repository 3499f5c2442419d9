/*
 * Keeps a per-conversation text draft in an EditText. Once setUID gives both a user id and a chat
 * id, the text stored under that pair in AppSettings is restored when the view attaches and
 * written back when it detaches. TextWatchers added through addWatcher receive every text event
 * through one dispatcher that is registered at construction.
 */
package com.fenvovan.im.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvovan.AppSettings;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class AutoRecordEditText extends EditText{
	
	private final String TAG = AutoRecordEditText.class.getName();
	/**
	 * -1 marks an id as not yet set; loading and saving both do nothing while either id still
	 * holds it.
	 */
	private final int placeholder = -1;
	private int uid = placeholder;
	private int chatId = placeholder;
	private List<TextWatcher> watchers ;
	
	public AutoRecordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public AutoRecordEditText(Context context){
		super(context);
		
		init();
	}
	
	private void init(){
		
		watchers = new ArrayList<TextWatcher>();
		addTextChangedListener(new TextWatcherDispatcher());;
	}
	
	private String loadText(){
		
		String text = null;
		
		if(uid!=placeholder && chatId!=placeholder){
			
			text = AppSettings.getInstance().getSlotValue(uid, chatId);
		}
		
		return text;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		String text = loadText();
		
		// A null or empty draft clears the field, so any text already in it is dropped.
		if(!TextUtils.isEmpty(text)){
			setText(text);
			
			try {
				// Places the caret after the restored text, e.g. the draft "hello" puts it at
				// index 5.
				setSelection(text.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			setText("");
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		saveText();
	}
	
	/**
	 * Call this before the view attaches, because onAttachedToWindow reads these ids to pick the
	 * draft.
	 */
	public void setUID(int uid,int chatId){
		this.uid = uid;
		this.chatId = chatId;
	}
	
	public void saveText(){
		
		if(uid!=placeholder&&chatId!=placeholder){
			
			String text = getText().toString();
			
			AppLog.info(TAG, "Save : " + uid + "   " + chatId + "   Text:" + text);
			
			// An empty string is saved too, and it overwrites the stored draft for this pair.
			AppSettings.getInstance().setSlotValue(uid, chatId, text);
		}
	}
	
	public void addWatcher(TextWatcher watcher){
		watchers.add(watcher);
	}
	
	class TextWatcherDispatcher implements TextWatcher{

		public TextWatcherDispatcher() {
		}

		@Override
		public void afterTextChanged(Editable s) {

			if(watchers!=null&&watchers.size()>0){
				
				int size = watchers.size();
				
				// The count is read once before the loop, so a watcher added during dispatch is
				// first called on the next event.
				for(int i=0;i<size;i++){
					
					watchers.get(i).afterTextChanged(s);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			if(watchers!=null&&watchers.size()>0){
				
				int size = watchers.size();
				
				for(int i=0;i<size;i++){
					
					watchers.get(i).beforeTextChanged(s, start, count, after);
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(watchers!=null&&watchers.size()>0){
				
				int size = watchers.size();
				
				for(int i=0;i<size;i++){
					
					watchers.get(i).onTextChanged(s, start, before, count);
				}
			}
		}
		
	}
	
}
