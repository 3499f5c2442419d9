/*
 * Wraps one Baidu LocationClient that asks for a fix every three seconds and fans each fix out to
 * registered listeners, keeping the latest so start() can replay it at once. init(context) must
 * run before getInstance(), which otherwise returns null. The constructor also loads a city-name
 * table from "original,converted" string pairs used by convertCityName. start and stop share lock,
 * while the listener list is guarded by its own monitor.
 */
package com.fenvovan.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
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

    /**
     * Written by LocationReceiver after each fix and replayed by start(); null until the first fix
     * arrives.
     */
    private BDLocation lastLocation;
    private LocationClient locationClient;
    private ArrayList<BDLocationListener> listeners;

    private static LocationHelper instance;
    private Map<String, String> cityNames;
    private String simpleCounty;
    private String complexCounty;

    private Object lock = new Object();

    private LocationHelper(Context context) {
        this.locationClient = new LocationClient(context.getApplicationContext());
        this.locationClient.registerLocationListener(new LocationReceiver());
        listeners = new ArrayList<BDLocationListener>();
        cityNames = new HashMap<String, String>();
        String[] cityNamesConverts = context.getResources().
                getStringArray(R.array.tw_cities_convert);
        for (String nameCoinvert : cityNamesConverts){
            String[] nameSplit = nameCoinvert.split(",");
            // Each array entry must contain a comma; one without it throws
            // ArrayIndexOutOfBoundsException here and aborts construction.
            cityNames.put(nameSplit[0], nameSplit[1]);
        }
        this.simpleCounty = context.getString(R.string.county_simple);
        this.complexCounty = context.getString(R.string.county_complex);
        configureOptions();
    }

    private void configureOptions() {
        //声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with bd09ll coordinates, a fix every 3000 ms, and address and
        // location description included in each result.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIgnoreKillProcess(false);
        option.setEnableSimulateGps(false);
        option.setLocationNotify(true);
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(false);
        locationClient.setLocOption(option);
    }

    public void start() {
        synchronized (lock) {
            if (this.locationClient != null && !this.locationClient.isStarted()) {
                this.locationClient.start();
            }
            // The replay gives listeners added while stopped the last known fix at once instead of
            // after the next scan interval.
            if (lastLocation != null) {
                synchronized (listeners) {
                    // Listeners run while the list's monitor is held, so a callback that adds or
                    // removes a listener during this loop ends it with
                    // ConcurrentModificationException.
                    for (BDLocationListener listener : listeners) {
                        listener.onReceiveLocation(lastLocation);
                    }
                }
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (this.locationClient != null && this.locationClient.isStarted()) {
                this.locationClient.stop();
            }
        }
    }

    public static void init(Context context) {
        instance = new LocationHelper(context);
    }

    public static LocationHelper getInstance() {
        return instance;
    }

    public void addListener(BDLocationListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public String convertCityName(String originCityName){
        // A table hit wins; otherwise a name ending with simpleCounty has its first occurrence,
        // read as a regular expression by replaceFirst, swapped for complexCounty. A null name not
        // in the table throws at endsWith.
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

    public void removeListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void updateCoordinates(double lat, double lng) {
        SongApi.getInstance().reportLocation(lat, lng);
    }

    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            synchronized (listeners) {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
            // Stored after the fan-out, so listeners see each fix before start() can replay it.
            lastLocation = location;
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
            AppLog.error("LocationHelper", "onConnectHotSpotMessage");

        }
    }

}
