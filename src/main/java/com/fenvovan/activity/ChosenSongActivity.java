/*
 * Shows the chosen-songs list through a SearchController. The controller is created in
 * initContent, bound to this screen on every resume and released with the activity. If the screen
 * pauses while a search is running, event 1036 is posted on the default EventBus.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.controller.SearchController;
import com.fenvovan.event.EventMessage;

import de.greenrobot.event.EventBus;

public class ChosenSongActivity extends BaseActivity {
    private SearchController songHelper;

    /**
     * Only sets the toolbar title to the chosen-songs string.
     */
    private void checkUserState() {
        ((TextView) findViewById(R.id.action_title)).setText(R.string.chosen_songs);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_chosen_songs);
        songHelper = new SearchController(this);
        checkUserState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (songHelper != null) {
            songHelper.bindAdapter(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Event 1036 carries no data and is posted only when the controller reports a search in
        // progress.
        if (songHelper != null && songHelper.isSearching()) {
            EventBus.getDefault().post(new EventMessage(1036, null));
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (songHelper != null) {
            songHelper.release();
        }
    }
}
