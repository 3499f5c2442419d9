/*
 * When a sound is picked from a list dialog, sends a KTV sound message from the current user to
 * the current singer and plays the matching sound file on this device. The message JSON holds
 * sender and receiver objects, each with a uid, a name and tile icons, plus a sound id. The list
 * index starts at zero, while the sound id and the file name start at one.
 */
package com.fenvovan.ktv.fragments;

import android.text.TextUtils;
import android.view.View;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.fragments.ListDialogFragment;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.model.UserInfo;
import com.utils.SoundPlayerHolder;

import org.json.JSONObject;
import com.obtalin.im.IMProtoControler;

class KtvLiveSoundSendListener implements ListDialogFragment.OnItemPickListener {

    final KtvLiveFragment fragment;

    KtvLiveSoundSendListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemPicked(View view, int index, int tag) {
        try {
            final UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
            // Nothing is sent or played unless both the user's own info and a current singer are
            // known.
            if (myInfo != null && fragment.currentSinger != null) {
                final JSONObject jObject = new JSONObject();
                final JSONObject sender = new JSONObject();
                sender.put("uid", myInfo.getUid());
                sender.put("name", myInfo.getNickname());

                UserDisplayUtils.putTileIcons(sender, myInfo.getUid());
                jObject.put("sender", sender);

                final JSONObject receiver = new JSONObject();
                receiver.put("uid", fragment.currentSinger.getUid());
                // If the singer's nickname is empty, the uid is used as the name text.
                receiver.put("name", TextUtils.isEmpty(fragment.currentSinger.getNickname())
                        ? String.valueOf(fragment.currentSinger.getUid()) : fragment.currentSinger.getNickname());

                UserDisplayUtils.putTileIcons(receiver, fragment.currentSinger.getUid());
                jObject.put("receiver", receiver);
                // For example, index 0 gives soundID 1 and plays sound_1.mp3, and index 2 gives
                // soundID 3 and plays sound_3.mp3.
                jObject.put("soundID", index + 1);

                // The current time in milliseconds is sent with the message. The sound plays here
                // only if sending did not throw, since any exception, such as a JSON error, is
                // printed and skips the rest.
                KtvQueueController.peekInstance().sendMessage(IMProtoControler.TYPE_KTV_OTHER_SOUND, System.currentTimeMillis(), jObject.toString());

                final String soundFileName = "sound_" + (index + 1) + ".mp3";
                SoundPlayerHolder.getSoundPlayer(ActivityStackManager.getInstance()
                        .getTopActivity()).play(soundFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
