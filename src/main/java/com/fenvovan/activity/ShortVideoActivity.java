/*
 * Sets the short video layout as the screen's content in initContent and does nothing further.
 */
package com.fenvovan.activity;

import android.os.Bundle;

import com.fenvovan.R;

public class ShortVideoActivity extends BaseActivity{


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_short_video);
    }
}
