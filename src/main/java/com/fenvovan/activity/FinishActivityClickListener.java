/*
 * Finishes the given singing activity whenever the attached view is clicked, with no check or
 * confirmation.
 */
package com.fenvovan.activity;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener
{
	FinishActivityClickListener(SingSongActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
	
	final SingSongActivity activity;
}
