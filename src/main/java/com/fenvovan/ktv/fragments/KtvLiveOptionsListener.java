/*
 * Handles a choice from the presenter options bottom sheet. The chosen option arrives as a string
 * resource id in opts, and each option acts on the current presenter uid taken from the room
 * manager.
 */
package com.fenvovan.ktv.fragments;

import com.fenvovan.R;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.ktv.KtvRoomManager;

class KtvLiveOptionsListener implements BottomOptionsDialog.OptionSelectListener {

    final KtvLiveFragment fragment;

    KtvLiveOptionsListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionSelected(int id, int opts, String tag) {
        KtvRoomManager manager = KtvRoomManager.getInstanceIfCreated();
        int presenter = manager.getPresenterUid();
        // Options take effect only while a presenter is set, meaning the uid is above zero. An
        // unknown option id matches no case and has no effect.
        if (presenter > 0) {
            switch (opts) {
                case R.string.presenter_opt_check_user_car:
                    fragment.onUserClicked(presenter, null);
                    break;
                case R.string.presenter_opt_kick_presenter:
                    fragment.ktvManager.kickPresenter(presenter);
                    break;
                case R.string.presenter_opt_mic_give_up:
                    fragment.giveUpPresenterMic();
                    break;
            }
        }
    }

}
