package com.fenvovan.network.event;

import java.util.Map;

/**
 * Reads the key/values sent with a request: a missing key gives "" or 0.
 */
public class ParamReader {
    private final Map<String, String> params;

    public ParamReader(Map<String, String> params) {
        this.params = params;
    }

    public String getString(String key) {
        String value = params == null ? null : params.get(key);
        return value == null ? "" : value;
    }

    public int getInt(String key) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
