/*
 * Opens the main page through Navigator and then finishes the search screen, so the search
 * controller's context must be an Activity or the cast fails.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.view.View;

import com.fenvovan.util.Navigator;

class FinishOnClickListener implements View.OnClickListener {

    final SearchController host;

    FinishOnClickListener(SearchController host) {
        this.host =host;
    }

        @Override
        public void onClick(View v) {
            Navigator.openMainPage();
            ((Activity) host.context).finish();

        }
    }
