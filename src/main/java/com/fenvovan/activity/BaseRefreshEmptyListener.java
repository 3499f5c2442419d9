/*
 * Search query listener for BaseRefreshActivity whose onQueryChanged is empty, so query changes
 * have no effect here.
 */
package com.fenvovan.activity;

import com.fenvovan.controller.ContactSearchController;

class BaseRefreshEmptyListener implements ContactSearchController.SearchQueryListener {
    final BaseRefreshActivity activity;

    BaseRefreshEmptyListener(BaseRefreshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryChanged(String query) {

    }
}
