/*
 * Links the confirm dialog's buttons to member removal. The positive button closes the dialog,
 * turns on loading and sends delMember with the presenter's familyId and requestHandler, so the
 * reply reaches the presenter's handler, which turns loading off again. The negative button only
 * closes the dialog.
 */
package com.fenvovan.family.home;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.fenvovan.family.api.FamilyApi;

/**
 * Removes the member whose uid showRemoveConfirm hands in, through delMember.
 */
class ConfirmDialogListener implements DialogClickListener {

    final MemberListPresenterImpl presenter;
    final int memberUid;

    ConfirmDialogListener(MemberListPresenterImpl presenter,int memberUid) {
        this.presenter=presenter;
        this.memberUid=memberUid;
    }

    @Override
    public void onPositiveClick(DialogFragment fragment, View view) {
        fragment.dismiss();
        presenter.view.setLoading(true);
        FamilyApi.getInstance().delMember(presenter.familyId,memberUid,presenter.requestHandler);
    }

    @Override
    public void onNegativeClick(DialogFragment fragment, View view) {
        fragment.dismiss();
    }
}
