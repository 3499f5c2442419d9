package com.fenvovan.family.home;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.fenvovan.family.api.FamilyApi;

/**
 * Despite its name, the position field holds the member uid from showRemoveConfirm, and delMember
 * receives it as the member.
 */
class ConfirmDialogListener implements DialogClickListener {

    final MemberListPresenterImpl presenter;
    final int position;

    ConfirmDialogListener(MemberListPresenterImpl presenter,int position) {
        this.presenter=presenter;
        this.position=position;
    }

    @Override
    public void onPositiveClick(DialogFragment fragment, View view) {
        fragment.dismiss();
        // The spinner set here is cleared in handleDelMemberResult on every outcome.
        presenter.view.setLoading(true);
        // The presenter's shared handler routes the reply back to it under the cmd
        // "family.delMember".
        FamilyApi.getInstance().delMember(presenter.familyId,position,presenter.requestHandler);
    }

    @Override
    public void onNegativeClick(DialogFragment fragment, View view) {
        fragment.dismiss();
    }
}
