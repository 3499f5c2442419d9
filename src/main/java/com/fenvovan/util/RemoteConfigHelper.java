package com.fenvovan.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote configuration service (no remote configuration is fetched here): flags
 * keep their defaults, which are off unless setDefault gives another value.
 */
public class RemoteConfigHelper {
    public static final RemoteConfigHelper INSTANCE = new RemoteConfigHelper();

    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private final Map<String, Boolean> flags = new HashMap<>();

        public synchronized boolean getBoolean(String key) {
            Boolean value = flags.get(key);
            return value != null && value;
        }

        public synchronized void setDefault(String key, boolean value) {
            flags.put(key, value);
        }
    }
}
