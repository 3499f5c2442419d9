/*
 * Hands out one shared Config through INSTANCE, and getBoolean reads from
 * FirebaseRemoteConfig.getInstance() on every call, so nothing is cached on this side.
 */
package com.fenvovan.util;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The app's remote configuration: flags read from Firebase Remote Config.
 */
public class RemoteConfigHelper {
    public static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public static class Config {
        public boolean getBoolean(String key) {
            return FirebaseRemoteConfig.getInstance().getBoolean(key);
        }
    }
}
