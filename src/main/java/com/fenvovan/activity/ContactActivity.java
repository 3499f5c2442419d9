/*
 * Hosts a ShareContactFragment built from the launching intent's extras inside R.id.root.
 * commitAllowingStateLoss lets the transaction go ahead even after the activity state has been
 * saved.
 */
package com.fenvovan.activity;

import android.os.Bundle;

import com.fenvovan.R;
import com.fenvovan.fragments.ShareContactFragment;

public class ContactActivity extends BaseActivity
{
	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		super.initContent(savedInstanceState);

		setContentView(R.layout.activity_contact);
		ShareContactFragment contactFragment = ShareContactFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.root, contactFragment).commitAllowingStateLoss();
	}
}
