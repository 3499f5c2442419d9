/*
 * Shows a SearchFragment set up with the "key_from_type" extra, which is 0 when absent, and lets
 * that fragment handle back presses first. On a fresh start the fragment is created and added.
 * After recreation the existing fragment is looked up from the container instead, so no duplicate
 * is added.
 */
package com.fenvovan.activity;

import android.os.Bundle;

import com.fenvovan.R;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.fragments.SearchFragment;

public class SearchActivity extends BaseActivity {

    private BaseFragment currentFragment;
    private int fromType = 0;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_search);
        if(null != this.getIntent()){
            fromType = this.getIntent().getIntExtra("key_from_type",0);
        }
        if (savedInstanceState == null) {
            currentFragment = SearchFragment.newInstance(fromType);
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, currentFragment).commit();
        } else {
            currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        }
    }


    /**
     * Falls back to the default back behaviour when there is no fragment or the fragment does not
     * consume the press.
     */
    @Override
    public void onBackPressed() {
         if(currentFragment != null && currentFragment.shouldHandleBack()){
             // the fragment consumed the back press
         }else{
             super.onBackPressed();
         }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }
}
