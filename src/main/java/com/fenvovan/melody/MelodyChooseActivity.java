/*
 * Hosts a SongChooseFragment, created with argument 1, in R.id.fl_container of
 * activity_melody_choose.
 */
package com.fenvovan.melody;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import android.support.v4.app.Fragment;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.fragments.SongChooseFragment;

/**
 * 录歌点歌页面
 *
 */
public class MelodyChooseActivity extends BaseActivity {

    /**
     * Launches with no extras; the fragment argument is fixed in initContent.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MelodyChooseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_melody_choose);
        Fragment fragment = SongChooseFragment.newInstance(1);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
    }
}
