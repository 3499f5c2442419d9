/*
 * On click, saves edits to an existing family identified by the fragment's familyId. It uses the
 * values captured at construction and the bound room id. The tip dialog is closed and loading is
 * shown first, and the fragment's familyHandler receives the result.
 */
package com.fenvovan.family.activity;

import android.view.View;

import com.fenvovan.family.api.FamilyApi;

class FamilyPostClickListener implements View.OnClickListener {

    final FamilyEditFragment fragment;
    final String client;
    final String cellphone;
    final int style;
    final int joinCap;

    FamilyPostClickListener(FamilyEditFragment fragment, String client,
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
        // Unlike the create path, no cover file is sent here.
        FamilyApi.getInstance().editFamily(fragment.familyId, client,
                cellphone, style, joinCap, fragment.boundRoomId,
                fragment.familyHandler);
    }
}
