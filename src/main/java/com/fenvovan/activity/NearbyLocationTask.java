/*
 * Acts on one location result from the Baidu location library. For some result codes it stores the
 * fix on the activity and requests nearby people. For the codes it treats as failures it only
 * shows a centered toast.
 */
package com.fenvovan.activity;

import android.view.Gravity;

import com.baidu.location.BDLocation;
import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

class NearbyLocationTask implements Runnable {
    final NearbyPersonActivity activity;
    final BDLocation location;

    NearbyLocationTask(NearbyPersonActivity activity, BDLocation location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        int type = location.getLocType();
        switch (type) {
            // 定位成功：GPS、网络、离线
            case 61:
            case 161:
            case 66:
                activity.lastLocation = location;
                activity.requestNearbyPeople(location);
                break;
            // Codes 62, 167 and 63 each show their own toast and return without storing the
            // location or sending a request.
            case 62:
                ToastUtil.showShort(R.string.location_criteria_exception,
                        Gravity.CENTER);
                break;
            case 167:
                ToastUtil.showShort(R.string.location_server_error,
                        Gravity.CENTER);
                break;
            case 63:
                ToastUtil.showShort(R.string.location_network_exception,
                        Gravity.CENTER);
                break;
            default:
                // 掃描出错
                ToastUtil.showShort(R.string.location_unknown_error,
                        Gravity.CENTER);
                // Any code not listed shows the unknown-error toast, but it still stores the
                // location and requests nearby people, exactly as the success codes do.
                activity.lastLocation = location;
                activity.requestNearbyPeople(location);
                break;
        }
    }
}
