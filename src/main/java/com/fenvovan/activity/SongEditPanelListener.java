/*
 * Keeps the song-edit activity's isPanelExpanded flag and the move button's arrow in step with the
 * sliding panel. Collapsing clears the flag and shows an up arrow, and expanding sets it and shows
 * a down arrow. Anchored, hidden and slide events change nothing.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.component.slidingup.SlidingUpPanelLayout;

class SongEditPanelListener implements SlidingUpPanelLayout.PanelSlideListener {
    final SongEditActivity activity;
    SongEditPanelListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View panel) {

    }

    @Override
    public void onPanelCollapsed(View panel) {
        this.activity.isPanelExpanded = false;
        this.activity.audioSettingFragment.moveButton.setImageResource(R.drawable.arrow_move_up);
    }

    @Override
    public void onPanelExpanded(View panel) {
        this.activity.isPanelExpanded = true;
        this.activity.audioSettingFragment.moveButton.setImageResource(R.drawable.arrow_move_down);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }
}
