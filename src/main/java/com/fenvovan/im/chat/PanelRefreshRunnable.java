/*
 * When run, refreshes the panel's keyboardWatcher if one has been set, and otherwise does nothing.
 */
package com.fenvovan.im.chat;

class PanelRefreshRunnable implements Runnable {
	final EmojiPanel panel;

	PanelRefreshRunnable(EmojiPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (panel.keyboardWatcher != null) {
			panel.keyboardWatcher.refresh();
		}
	}
}
