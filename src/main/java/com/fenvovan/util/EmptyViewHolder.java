/*
 * View holder whose bind does nothing, for rows without per-position data.
 */
package com.fenvovan.util;

import android.view.View;

public class EmptyViewHolder extends BaseViewHolder {

	public EmptyViewHolder(View view) {
		super(view);
	}

	@Override
	public void bind(int position) {
	}

}
