package com.fenvovan.component;

class DismissPopupTask implements Runnable {
	final SeekBarHint seekBar;

	DismissPopupTask(SeekBarHint seekBar){this.seekBar=seekBar;}

	@Override
	public void run() {
		// The popup may already be gone by the time the delay ends.
		if (seekBar.popupWindow.isShowing()) {
			seekBar.popupWindow.dismiss();
		}
	}
}
