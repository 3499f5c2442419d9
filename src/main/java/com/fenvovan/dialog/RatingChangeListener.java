/*
 * When the rating bar changes, stores the new star count in the RatingDialog's event data and
 * submits it to ApiClient together with the issue and song id.
 */
package com.fenvovan.dialog;

import com.fenvovan.api.ApiClient;
import com.fenvovan.component.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingChangedListener {
    final RatingDialog dialog;

    RatingChangeListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRatingChanged(int rating) {
        dialog.eventData.myStar = rating;
        ApiClient.getInstance().submitRating(dialog.eventData.issue, dialog.songId, rating);
    }
}
