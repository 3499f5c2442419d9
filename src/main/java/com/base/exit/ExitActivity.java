/*
 * Finishes itself as soon as it is created, showing nothing and keeping no state.
 */
package com.base.exit;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
