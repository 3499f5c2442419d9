/*
 * Gson-mapped envelope with a type string and an authorization payload that lives under the JSON
 * key data.
 */
package com.bean;

import com.google.gson.annotations.SerializedName;

public class WebSocketAuthorization {
    @SerializedName("type")
    private String type;
    /**
     * The JSON key is data while the Java field name differs, so this annotation alone links them;
     * removing it would change the key.
     */
    @SerializedName("data")
    private WebSocketDataAuthorization webSocketDataAuthorization;

    public String getType() {
        return this.type;
    }

    public WebSocketDataAuthorization getWebSocketDataAuthorization() {
        return this.webSocketDataAuthorization;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebSocketDataAuthorization(WebSocketDataAuthorization webSocketDataAuthorization) {
        this.webSocketDataAuthorization = webSocketDataAuthorization;
    }

    /**
     * The label reads WebSocketDataAuthorization, the same prefix the nested payload prints, so
     * logs show that name twice.
     */
    public String toString() {
        return "WebSocketDataAuthorization{type='" + this.type + '\'' + ", webSocketDataAuthorization=" + this.webSocketDataAuthorization + '}';
    }
}
