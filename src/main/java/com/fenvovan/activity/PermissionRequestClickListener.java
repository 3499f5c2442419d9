/*
 * Dialog button handler that asks Android for write access to external storage; the answer comes
 * back to the activity's onRequestPermissionsResult with request code 3.
 */
package com.fenvovan.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRequestClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	PermissionRequestClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(this.activity,
			new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
			3);
	}
}
