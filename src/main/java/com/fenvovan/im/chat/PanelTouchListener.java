/*
 * Shows the panel's soft keyboard each time a touch is released, and returns false so the touched
 * view still handles the event.
 */
package com.fenvovan.im.chat;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
	final EmojiPanel panel;

	PanelTouchListener(EmojiPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			panel.showSoftKeyboard();
		}
		return false;
	}
}
