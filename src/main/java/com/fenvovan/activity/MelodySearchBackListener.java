/*
 * Back-button handler that simply finishes the melody search screen when clicked.
 */
package com.fenvovan.activity;

import android.view.View;

class MelodySearchBackListener implements View.OnClickListener {
    final MelodySearch melodySearch;

    MelodySearchBackListener(MelodySearch search) {
        this.melodySearch = search;
    }

    @Override
    public void onClick(View view) {
        this.melodySearch.finish();
    }
}
