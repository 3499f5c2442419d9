/*
 * Handles the friend recommendation load for RecomFocusActivity. It hides the loading view, then
 * either shows the friends or closes the screen.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.SongApi;

import java.util.List;

class RecomFocusLoadListener implements SongApi.ListCallback {

    final RecomFocusActivity activity;

    RecomFocusLoadListener(RecomFocusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onList(List<?> data, int type) {
        activity.findViewById(R.id.loading).setVisibility(View.GONE);
        // Cleared whenever a list comes back, empty or not; the error path leaves this setting
        // untouched.
        AppSettings.getInstance().setFriendsRecom(false);
        if (data.size() > 0) {
            //展示列表
            activity.friendAdapter.setFriends((List) data);
            activity.friendAdapter.notifyDataSetChanged();
        } else {
            // With nothing to recommend, banner loading is started and the screen closes.
            SongApi.getInstance().loadActivityBannerList();
            activity.finish();
        }
    }

    @Override
    public void onError(int statusCode, String responseString) {
        activity.findViewById(R.id.loading).setVisibility(View.GONE);
        activity.finish();
    }
}
