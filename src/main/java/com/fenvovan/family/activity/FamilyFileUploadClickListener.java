/*
 * On click, creates a family on the server. It uses the values captured at construction plus the
 * fragment's cover file and bound room id. The tip dialog is closed and loading is shown first,
 * and the fragment's familyHandler receives the outcome.
 */
package com.fenvovan.family.activity;

import android.view.View;

import com.fenvovan.family.api.FamilyApi;

import java.io.File;

class FamilyFileUploadClickListener implements View.OnClickListener {

    final FamilyEditFragment fragment;
    final String client;
    final String cellphone;
    final int style;
    final int joinCap;

    FamilyFileUploadClickListener(FamilyEditFragment fragment, String client,
                                  String cellphone, int style, int joinCap) {
        this.fragment = fragment;
        this.client = client;
        this.cellphone = cellphone;
        this.style = style;
        this.joinCap = joinCap;
    }

    @Override
    public void onClick(View view) {
        fragment.dismissTipDialog();
        fragment.showloading(true);
        // coverPath and boundRoomId are read when the click happens, not at construction, so the
        // latest cover and room are sent.
        FamilyApi.getInstance().createFamily(client, cellphone, style, joinCap,
                new File(fragment.coverPath), fragment.boundRoomId, fragment.familyHandler);
    }
}
