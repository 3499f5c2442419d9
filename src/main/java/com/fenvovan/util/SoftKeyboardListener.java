/*
 * Relays soft-keyboard open and close signals from a KeyboardAwarePopup to registered callbacks.
 * The popup reports through onHeightChanged: a positive opening height marks the keyboard open and
 * passes that height to each callback, anything else marks it closed. addListener skips a callback
 * already in the list, so each is called once per change.
 */
package com.fenvovan.util;

import android.app.Activity;

import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboardListener implements KeyboardAwarePopup.HeightListener{
	private static final String TAG = "Ba";
	private List<KeyboardCallback> listeners;
	private KeyboardAwarePopup keyboardWatcher;
	private int keyboardHeight;
	private boolean keyboardOpen;
	public static interface KeyboardCallback{
		public void onKeyboardOpened(int keyboardHeight);
		public void onKeyboardClosed();
	}

	public SoftKeyboardListener(Activity context){
		keyboardWatcher= new KeyboardAwarePopup(context);
		keyboardWatcher.setHeightListener(this);
		listeners = new ArrayList<>();
	}
	
	private void notifyOnSoftKeyboardClosed(){
		AppLog.debug(TAG, "notifyOnSoftKeyboardClosed");
		for(KeyboardCallback listener: listeners){
			listener.onKeyboardClosed();
		}
	}
	
	@Override
	public void onHeightChanged(int opening, int closing) {
		if (opening > 0){
			keyboardOpen = true;
			notifyOnSoftKeyboardOpened(opening);
		}
		else{
			keyboardOpen = false;
			notifyOnSoftKeyboardClosed();
		}
	}

	public void refresh() {
		if (keyboardWatcher != null)
			keyboardWatcher.showPopup();
	}
	
	public void removeListener(KeyboardCallback listener) {
		listeners.remove(listener);
	}

	public void startListening() {
		if (keyboardWatcher != null)
			keyboardWatcher.dismissPopup();
	}

	public void addListener(KeyboardCallback listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	private void notifyOnSoftKeyboardOpened(int keyboardHeight){
		AppLog.debug(TAG, "notifyOnSoftKeyboardOpened:" + keyboardHeight);
		// Not reset on close, so it keeps the last open height.
		this.keyboardHeight = keyboardHeight;
		for(KeyboardCallback listener: listeners){
			listener.onKeyboardOpened(keyboardHeight);
		}
	}
}
