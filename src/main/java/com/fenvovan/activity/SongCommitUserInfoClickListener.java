/*
 * Opens UserInfoEditActivity with the activity's userInfo under the "info" extra and finishes the
 * current screen, so back does not return here.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;

class SongCommitUserInfoClickListener implements View.OnClickListener {
    final SongCommitActivity activity;

    SongCommitUserInfoClickListener(SongCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getActivityContext(), UserInfoEditActivity.class);
        intent.putExtra("info", activity.userInfo);
        activity.startActivity(intent);
        activity.finish();
    }
}
