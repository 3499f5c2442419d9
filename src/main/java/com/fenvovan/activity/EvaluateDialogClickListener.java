/*
 * On click, dismisses the given dialog first and then finishes the evaluation activity, so the
 * dialog and the screen close together.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class EvaluateDialogClickListener implements View.OnClickListener
{
	EvaluateDialogClickListener(EvaluateSongActivity activity, AlertDialog dialog)
	{
		this.evaluateActivity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		evaluateActivity.finish();
	}
	
	final EvaluateSongActivity evaluateActivity;
	final AlertDialog dialog;
}
