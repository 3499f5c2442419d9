/*
 * Lists the short videos of the user given by uid, reusing the ShortAudioActivity screen. It
 * fetches each page through ShortVideoApi and reads the results under the "shortVideoList" key.
 */
package com.fenvovan.videoclips.activity;

import android.content.Context;
import android.content.Intent;

import com.fenvovan.activity.ShortAudioActivity;
import com.fenvovan.songapi.ShortVideoApi;

/**
 * 用户的短视频
 */
public class VideoClipsActivity extends ShortAudioActivity {

    @Override
    protected String checkUserState() {
        return "短視頻";
    }

    @Override
    protected void requestList(int start, int requestNum) {
        ShortVideoApi.getInstance().getUserShortVideos(this.listHelper, this.uid, start, requestNum);
    }

    /**
     * Puts the user id under the "uid" extra that requestList sends as this.uid.
     */
    public static Intent createIntent(Context context, int uid) {
        Intent intent = new Intent(context, VideoClipsActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Override
    protected String getJsonKey(){
        return "shortVideoList";
    }

}
