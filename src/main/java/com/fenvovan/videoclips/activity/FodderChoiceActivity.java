/*
 * Hosts a tabbed page on VPBaseActivity for choosing material, with its title, right-hand action
 * text and tab names taken from resources. Each tab page is a FodderChoiceFragment. Reaching
 * onHeaderReady closes the activity, and checkUserState always returns true.
 */
package com.fenvovan.videoclips.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.family.activity.VPBaseActivity;
import com.fenvovan.videoclips.fragment.FodderChoiceFragment;

public class FodderChoiceActivity extends VPBaseActivity{

    @Override
    protected String getTitleText() {
        return getString(R.string.short_video_choice_fodder_music_title);
    }

    @Override
    protected String getRightText() {
        return getString(R.string.short_video_action);
    }

    @Override
    protected String[] getTabTitles() {
        return getResources().getStringArray(R.array.fodder_music_menu);
    }

    @Override
    protected void onHeaderReady(View headerView) {
        finish();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    @Override
    protected Fragment createPage(int page) {
        // Page index 1 gets fragment type 0 and every other index gets type 1, so with two tabs
        // page 0 shows type 1.
        if(page == 1){
            return FodderChoiceFragment.newInstance(0);
        }else {
            return FodderChoiceFragment.newInstance(1);
        }
    }

    @Override
    protected boolean checkUserState() {
        return true;
    }

}
