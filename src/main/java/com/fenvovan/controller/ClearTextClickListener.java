/*
 * Clears the SearchController's search box when clicked by setting its text to an empty string.
 */
package com.fenvovan.controller;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {

    final SearchController owner;

    ClearTextClickListener(SearchController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.searchEdit.setText("");
    }
}
