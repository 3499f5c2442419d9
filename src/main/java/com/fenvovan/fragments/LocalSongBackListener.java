/*
 * Back button handler for the local song screen that opens the main page and then finishes the
 * activity hosting the fragment.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.util.Navigator;

class LocalSongBackListener implements View.OnClickListener {
    final LocalSongFragment fragment;

    LocalSongBackListener(LocalSongFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Navigator.openMainPage();
        fragment.getActivity().finish();
    }
}
