package com.fenvovan.util;

/**
 * Stand-in for the remote configuration service (no remote configuration is fetched here): every
 * flag reads as off.
 */
public class RemoteConfigHelper {
    public static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public static class Config {
        public boolean getBoolean(String key) {
            return false;
        }
    }
}
