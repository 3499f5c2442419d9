/*
 * Shows the signed-in user's short videos as one tab of MyWorksFragment. The first page goes out
 * as an ApiRequest through dataLoader, and later pages ask loadShortVideo for 15 items each. Tab 1
 * is the default, and switching to it stops uploads when not editing and then toggles edit mode.
 */
package com.fenvovan.videoclips.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.http.request.ApiRequest;
import com.fenvovan.AppConfig;
import com.fenvovan.fragments.MyWorksFragment;
import com.fenvovan.util.UploadServiceHelper;

/**
 * 我的短视频
 */
public class MyVideoClipsFragment extends MyWorksFragment {

    @Override
    protected void loadFirstPage() {
        // The extra "song.delSongList" param goes into the same request.
        ApiRequest request = new ApiRequest("song._userShortVideo");
        request.addParam("song.delSongList");
        this.dataLoader.load(this, request);
    }

    @Override
    protected boolean isDefaultTab() {
        return this.tabPosition == 1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadPage(int pageIndex) {
        // With no token nothing is requested, so signed-out users load no further pages.
        if (AppConfig.getInstance().tokenInfo != null) {
            this.dataLoader.loadShortVideo(getRequestTag(), getUserId(), pageIndex, 15);
        }
    }

    @Override
    protected void setTabPosition(int index) {
        this.tabPosition = index;
        // Edit mode is toggled every time tab 1 is selected; uploads are stopped first only when
        // not already editing.
        if (this.tabPosition == 1) {
            if (!isEditing) {
                UploadServiceHelper.stopUpload(getContext());
            }
            toggleEditMode();
        }
    }

    @Override
    protected int getStorageType() {
        return 1;
    }
}
