package com.fenvovan;

/**
 * The app as a run starts it (robolectric.properties names it): the device's settings point the IM
 * and room server (AppSettings ip_address) at this machine before AppApplication starts, as on a
 * phone set up for the stand-in servers. Nothing else differs from AppApplication.
 */
public class RunApplication extends AppApplication {

    @Override
    public void onCreate() {
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("ip_address", JobRun.HOST).apply();
        super.onCreate();
    }
}
