package com.fenvovan.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.b_2;
import com.baidu.location.e_2;
import com.fenvovan.R;
import com.fenvovan.api.SongApi;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 百度定位
 */
public class LocationHelper {

    private BDLocation lastLocation;
    private e_2 locationClient;
    private ArrayList<b_2> listeners;

    private static LocationHelper instance;
    private Map<String, String> cityNames;
    private String simpleCounty;
    private String complexCounty;

    private Object lock = new Object();

    /**
     * Each tw_cities_convert entry must contain a comma. Its first part maps to its second, and a
     * later duplicate key wins.
     */
    private LocationHelper(Context context) {
        this.locationClient = new e_2(context.getApplicationContext());
        this.locationClient.a(new LocationReceiver());
        listeners = new ArrayList<b_2>();
        cityNames = new HashMap<String, String>();
        String[] cityNamesConverts = context.getResources().
                getStringArray(R.array.tw_cities_convert);
        for (String nameCoinvert : cityNamesConverts){
            String[] nameSplit = nameCoinvert.split(",");
            cityNames.put(nameSplit[0], nameSplit[1]);
        }
        this.simpleCounty = context.getString(R.string.county_simple);
        this.complexCounty = context.getString(R.string.county_complex);
        configureOptions();
    }

    private void configureOptions() {
        //声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        option.a(LocationClientOption.LocationMode.Hight_Accuracy);
        option.a("bd09ll");
        option.a(3000);
        option.c(true);
        option.d(true);
        option.g(false);
        option.f(false);
        option.b(true);
        option.d(true);
        option.e(true);
        option.a(false);
        locationClient.a(option);
    }

    /**
     * Replays lastLocation to the current listeners so they get a value without waiting for the
     * next fix.
     */
    public void start() {
        synchronized (lock) {
            if (this.locationClient != null && !this.locationClient.a()) {
                this.locationClient.c();
            }
            if (lastLocation != null) {
                // A listener that calls addListener or removeListener from its callback changes
                // the list mid-loop; the lock does not stop this on the same thread.
                synchronized (listeners) {
                    for (b_2 listener : listeners) {
                        listener.a(lastLocation);
                    }
                }
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (this.locationClient != null && this.locationClient.a()) {
                this.locationClient.d();
            }
        }
    }

    /**
     * Must run before getInstance, which returns null until then. Calling it again replaces the
     * instance.
     */
    public static void init(Context context) {
        instance = new LocationHelper(context);
    }

    public static LocationHelper getInstance() {
        return instance;
    }

    /**
     * Duplicates are kept, and removeListener drops one occurrence per call.
     */
    public void addListener(b_2 listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Mapped names win. Otherwise replaceFirst treats simpleCounty as a regex and replaces its
     * first match. originCityName must not be null.
     */
    public String convertCityName(String originCityName){
        String convertName = cityNames.get(originCityName);
        if(convertName != null){
            return convertName;
        }else{
            if(originCityName.endsWith(simpleCounty)){
                originCityName = originCityName.replaceFirst(simpleCounty, complexCounty);
            }
            return originCityName;
        }
    }

    public void removeListener(b_2 listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void updateCoordinates(double lat, double lng) {
        SongApi.getInstance().reportLocation(lat, lng);
    }

    public class LocationReceiver implements b_2 {

        @Override
        public void a(BDLocation location) {
            synchronized (listeners) {
                for (b_2 listener : listeners) {
                    listener.a(location);
                }
            }
            // Set only after the listeners are notified, outside the listeners lock.
            lastLocation = location;
        }

        @Override
        public void a(String arg0, int arg1) {
            AppLog.error("LocationHelper", "onConnectHotSpotMessage");

        }
    }

}
