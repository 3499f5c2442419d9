/*
 * Hosts the search screen. The "key_from_type" extra is passed into a SearchFragment placed in
 * main_content, and that fragment gets first refusal of the back key.
 */
package com.fenvovan.search;

import android.os.Bundle;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.fragments.SearchFragment;

public class SearchActivity extends BaseActivity {

    private int fromType = 0;

    private BaseFragment fragment;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Without an intent or the extra, the fragment gets the default of 0.
        if (getIntent() != null) {
            fromType = getIntent().getIntExtra("key_from_type", 0);
        }
        if (savedInstanceState == null) {
            fragment = SearchFragment.newInstance(fromType);
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).commit();
        } else {
            fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // let the fragment consume the back press first
        if (fragment == null || !fragment.shouldHandleBack()) {
            super.onBackPressed();
        }
    }
}
