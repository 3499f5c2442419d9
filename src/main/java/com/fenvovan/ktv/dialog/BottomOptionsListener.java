/*
 * Handles a choice from the user card's bottom options dialog. It reads the target uid and room id
 * from the card and runs the matching action. That action goes through the room queue controller,
 * the API client or an IM command. The card is dismissed afterwards.
 */
package com.fenvovan.ktv.dialog;

import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.dialog.BottomOptionsDialog;
import com.fenvovan.ktv.KtvQueueController;
import com.obtalin.im.IMProtoControler;

import app.codec.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries out a manage option of the user card; optionId is the option's string resource id.
 */
class BottomOptionsListener implements BottomOptionsDialog.OptionSelectListener {
    final ManageOptionClickListener outer;

    BottomOptionsListener(ManageOptionClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onOptionSelected(int idx, int optionId, String option) {
        UserInfoCardDialog card = outer.outerDialog;
        int uid = card.uid;
        int roomId = card.roomInfo.getId();
        // The controller covers presenter and kick actions, while admin and blacklist changes go
        // to the API client.
        KtvQueueController room = KtvQueueController.peekInstance();
        // An option id matching no case does nothing, but the card is still dismissed.
        switch (optionId) {
            case R.string.presenter_opt_set_presenter:
                room.invitePresenter(uid);
                break;
            case R.string.ktv_admin_menu_admin_set:
                ApiClient.getInstance().addRoomAdminer(roomId, uid);
                break;
            case R.string.ktv_admin_menu_admin_cancel:
                ApiClient.getInstance().delRoomAdminer(roomId, uid);
                break;
            case R.string.ktv_admin_menu_black_list_add:
                ApiClient.getInstance().addInBlacklist(roomId, uid);
                break;
            case R.string.ktv_admin_menu_kick_off_mic:
                room.kickPresenter(uid);
                break;
            case R.string.ktv_admin_menu_kick_off_room:
                room.kickUser(uid);
                // Kicking from the room is done through the controller and also sent as an IM quit
                // command to that user.
                sendRoomCommand(uid, IMProtoControler.TYPE_KTV_QUIT_ROOM_CMD, roomId);
                break;
            case R.string.ktv_admin_menu_mute:
                // Muting is sent only as an IM command, with no controller or API call.
                sendRoomCommand(uid, IMProtoControler.TYPE_KTV_BANNED, roomId);
                break;
        }
        // Dismissing with state loss allowed avoids an IllegalStateException if the dialog's state
        // has already been saved.
        card.dismissAllowingStateLoss();
    }

    /**
     * Room commands to one user travel as IM messages carrying Base64 of {"roomId"}.
     */
    private static void sendRoomCommand(int uid, int type, int roomId) {
        try {
            JSONObject json = new JSONObject();
            json.put("roomId", roomId);
            IMProtoControler.getInstance().sendMessage(uid, type, Base64Codec.encode(json.toString()),
                    System.currentTimeMillis());
        } catch (JSONException e) {
            // A JSON failure is only logged, and then no message is sent.
            e.printStackTrace();
        }
    }
}
