/*
 * The first click shows the reward details dialog and swaps the tip text for the image; later
 * clicks open the diamond input.
 */
package com.fenvovan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.util.DialogUtils;

class SongCommitRewardClickListener implements View.OnClickListener {
    final TextView tipText;
    final ImageView tipImage;
    final SongCommitActivity activity;

    SongCommitRewardClickListener(SongCommitActivity activity, TextView textView, ImageView imageView) {
        this.activity = activity;
        this.tipText = textView;
        this.tipImage = imageView;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared right after the dialog is shown, so this branch runs only while the
        // stored setting is still true.
        if (AppSettings.getInstance().isFirstSendRedWallet()) {
            // The dialog is kept in tipDialog because SongCommitRewardDismissListener closes it
            // through this listener's activity.
            this.activity.tipDialog = DialogUtils.showUpdateDialogWithActivityRes(R.string.reward_details_title, R.string.reward_details_body, R.string.i_know, new SongCommitRewardDismissListener(this));
            AppSettings.getInstance().setFirstSendRedWallet(false);
            this.tipText.setVisibility(View.GONE);
            this.tipImage.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.showDiamondInput();
    }
}
