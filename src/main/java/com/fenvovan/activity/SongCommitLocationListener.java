package com.fenvovan.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvovan.R;
import com.fenvovan.util.LocationHelper;
import com.utils.AppLog;

/**
 * Builds a location label, shows it, keeps the location and stops further location updates.
 */
class SongCommitLocationListener implements BDLocationListener {
    final SongCommitActivity activity;

    SongCommitLocationListener(SongCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        StringBuffer detail = new StringBuffer();
        // When the province equals the short Taiwan string, the label is the Taiwan name plus the
        // converted city.
        if (this.activity.getString(R.string.taiwan_province_simple).equals(location.getProvince())) {
            detail.append(this.activity.getString(R.string.taiwan));
            detail.append(' ');
            detail.append(LocationHelper.getInstance().convertCityName(location.getCity()));
        } else {
            String country = location.getCountry();
            // A country that is null, empty or the text "null" leaves a single space as the label.
            if (country == null || country.length() == 0 || country.equals("null")) {
                detail.append(" ");
            } else {
                detail.append(location.getCountry());
                detail.append(' ');
                detail.append(location.getProvince());
                detail.append(' ');
                detail.append(location.getCity());
            }
        }
        // post queues the text update on the view's UI thread.
        this.activity.locationText.post(new TextViewUpdater(this, detail));
        this.activity.location = location;
        // Updates stop after the first location delivered here.
        LocationHelper.getInstance().stop();
    }

    @Override
    public void onConnectHotSpotMessage(String logMsg, int pos) {
        AppLog.error("SongCommitActivity", "onConnectHotSpotMessage");
    }
}
