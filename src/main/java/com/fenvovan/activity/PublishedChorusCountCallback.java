/*
 * Fills the chorus count label from a JSON response, formatting data.songCount and
 * data.partnerCount into the chorus_num_sing string.
 */
package com.fenvovan.activity;

import com.fenvovan.R;
import com.fenvovan.model.source.PagedDataLoader;

import org.json.JSONObject;

class PublishedChorusCountCallback implements PagedDataLoader.RawCallback {
    final PublishedChorusActivity activity;

    PublishedChorusCountCallback(PublishedChorusActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onJson(JSONObject resp) {
        final JSONObject data = resp.optJSONObject("data");
        // A response with no data object leaves the label unchanged; missing counts format as 0
        // through optInt.
        if (data == null) return;
        activity.chorusNumView.setText(activity.getString(R.string.chorus_num_sing, data.optInt("songCount"), data.optInt("partnerCount")));
    }
}
