/*
 * Clears an EditText's hint while it has focus and restores the constructor's hint when focus
 * leaves.
 */
package com.utils;

import android.view.View;
import android.widget.EditText;

public class HintFocusListener implements View.OnFocusChangeListener {
	private CharSequence hint;

	public HintFocusListener(CharSequence hint) {
		this.hint = hint;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText et = (EditText) v;
		if (hasFocus) {
			et.setHint("");
		} else {
			et.setHint(this.hint);
		}

	}
}
