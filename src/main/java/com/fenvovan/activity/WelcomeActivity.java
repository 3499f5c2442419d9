/*
 * Welcome screen whose only content is an empty ViewPager created in code after the base class
 * initialises content.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

public class WelcomeActivity extends BaseActivity {

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);

		ViewPager vp = new ViewPager(this);
		setContentView(vp);
	}
}
