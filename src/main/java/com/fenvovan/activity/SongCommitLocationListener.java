package com.fenvovan.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.b_2;
import com.fenvovan.R;
import com.fenvovan.util.LocationHelper;
import com.utils.AppLog;

/**
 * Builds a location label, shows it, keeps the location and stops further location updates.
 */
class SongCommitLocationListener implements b_2 {
    final SongCommitActivity activity;

    SongCommitLocationListener(SongCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(BDLocation location) {
        StringBuffer detail = new StringBuffer();
        // When w() equals the short Taiwan string, the label is the Taiwan name plus the converted
        // j() value.
        if (this.activity.getString(R.string.taiwan_province_simple).equals(location.w())) {
            detail.append(this.activity.getString(R.string.taiwan));
            detail.append(' ');
            detail.append(LocationHelper.getInstance().convertCityName(location.j()));
        } else {
            String country = location.l();
            // An l() value that is null, empty or the text "null" leaves a single space as the
            // label.
            if (country == null || country.length() == 0 || country.equals("null")) {
                detail.append(" ");
            } else {
                detail.append(location.l());
                detail.append(' ');
                detail.append(location.w());
                detail.append(' ');
                detail.append(location.j());
            }
        }
        // post queues the text update on the view's UI thread.
        this.activity.locationText.post(new TextViewUpdater(this, detail));
        this.activity.location = location;
        // Updates stop after the first location delivered here.
        LocationHelper.getInstance().stop();
    }

    @Override
    public void a(String logMsg, int pos) {
        AppLog.error("SongCommitActivity", "onConnectHotSpotMessage");
    }
}
