// Stand-in for the Baidu location SDK's LocationClient: hands on to the device's LocationManager. Started, it
// delivers the last known fix and each new one of the GPS and network providers to the registered listeners, on
// the main thread, as a BDLocation (GPS or network result code); stopped, it asks for no more.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /** Without the location permission the device gives no fix, so nothing is delivered. */
    public void start() {
        started = true;
        for (String provider : PROVIDERS) {
            try {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, this, Looper.getMainLooper());
                final Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onLocationChanged(last);
                        }
                    });
                    break;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or the device lacks this provider
            }
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!started) {
            return;
        }
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation fix = new BDLocation(type, location.getLatitude(), location.getLongitude());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
