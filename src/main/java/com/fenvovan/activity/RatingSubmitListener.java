package com.fenvovan.activity;

import com.fenvovan.api.SongApi;
import com.fenvovan.component.RatingBar;
import com.fenvovan.model.EvaluateInfo;

class RatingSubmitListener implements RatingBar.OnRatingChangedListener {
    final EvaluateSongActivity activity;

    RatingSubmitListener(EvaluateSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(int rating) {
        // Clicks are disabled before submitting. loading becomes true even when getCurrentInfo
        // returns null and nothing is sent.
        activity.ratingBar.setClickable(false);
        EvaluateInfo temp = activity.getCurrentInfo();
        activity.loading = true;
        if (null != temp) {
            SongApi.getInstance().judgeEvent(activity.evaluateType, temp.song.id, rating);
        }
    }
}
