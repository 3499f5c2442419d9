/*
 * Opens the artist search results over the activity's content frame and closes them on back.
 * search replaces the frame's fragment with a new SearchSongByArtistFragment on the back stack,
 * sets the title and raises the searching flag. tryPopSearch pops that entry and, 300 ms later,
 * restores whatever hint setHintText last stored, through ResetHintTask.
 */
package com.fenvovan.singer;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.controller.EventBusHolder;

public class SearchSongController extends EventBusHolder {
    private SearchSongByArtistFragment searchFragment;
    private int page;
    private String artist;
    /**
     * fromType is assigned in the constructor and kept for each instance.
     */
    private int fromType;
    private Handler handler = new Handler();
    private FragmentActivity activity;
    boolean searching;
    String hintText;
    TextView titleView;

    public SearchSongController(FragmentActivity activity, int fromType) {
        super();
        this.fromType = fromType;
        this.activity = activity;
        titleView = (TextView) activity.findViewById(R.id.action_title);
    }

    public void setHintText(String text) {
        this.hintText = text;
    }

    public void search(String keyword) {
        FragmentManager fragmentManager;
        page = 0;
        this.artist = keyword;
        searchFragment = SearchSongByArtistFragment.newInstance(page, artist, fromType);
        // The fragment is brand new, so this only rewrites the artist argument newInstance already
        // stored; no search runs until its view is created.
        searchFragment.updateArtist(keyword);
        fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out);
        tran.replace(R.id.contentFrame, searchFragment);
        tran.addToBackStack(null);
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state.
        tran.commitAllowingStateLoss();
        titleView.setText(R.string.search_result);
        searching = true;
    }

    public boolean tryPopSearch() {
        // Returning true tells the caller the back press was used to close the search results.
        if (searching) {
            activity.getSupportFragmentManager().popBackStack();
            searching = false;
            // searching is cleared before this task runs, so a second back press gets normal
            // back handling.
            handler.postDelayed(new ResetHintTask(this), 300L);
            return true;
        }
        return false;
    }
}
