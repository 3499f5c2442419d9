// Stand-in for the Baidu location SDK's LocationClient: hands on to the device's LocationManager and Geocoder.
// Started, it delivers the last known fix and each new one of the GPS and network providers to the registered
// listeners, on the main thread, as a BDLocation (GPS or network result code) with the address the Geocoder gives
// for the fix (asked on a thread of its own, as it may wait on the network), or none; stopped, it asks for no more.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager manager;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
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
    public void onLocationChanged(final Location location) {
        if (!started) {
            return;
        }
        final int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation fix = new BDLocation(type, location.getLatitude(), location.getLongitude(),
                        address(location));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                            listener.onReceiveLocation(fix);
                        }
                    }
                });
            }
        }).start();
    }

    /** The first address the device's Geocoder gives for the fix; none without a geocoder service or network. */
    private Address address(Location location) {
        try {
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
