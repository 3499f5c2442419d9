/*
 * Scrolls the song tab panel back to its top whenever the attached view is clicked.
 */
package com.fenvovan.controller;

import android.view.View;

class PanelClickListener implements View.OnClickListener{
    final SongTabController panel;

    PanelClickListener(SongTabController panel){
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.scrollToTop();
    }

}
