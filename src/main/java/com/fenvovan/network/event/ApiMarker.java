package com.fenvovan.network.event;

import org.json.JSONObject;

/**
 * A model filled from a JSON object of an API reply.
 */
public interface ApiMarker {
    void jsonToObject(JSONObject json);
}
