/*
 * On click, opens the main page through the navigator and then finishes the activity that hosts
 * the works fragment.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.util.Navigator;

class FinishActivityClickListener implements View.OnClickListener {
    final MyWorksFragment fragment;

    FinishActivityClickListener(MyWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Navigator.openMainPage();
        fragment.getActivity().finish();
    }
}
