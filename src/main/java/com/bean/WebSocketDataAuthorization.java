/*
 * Gson-mapped credential payload: three strings and a long timestamp, each tied by @SerializedName
 * to its JSON key, stored and returned without checks.
 */
package com.bean;

import com.google.gson.annotations.SerializedName;

public class WebSocketDataAuthorization {
    /**
     * access_token, device_token and device_type differ from the camelCase Java names, so these
     * annotations must stay if fields are renamed.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("device_token")
    private String deviceToken;
    @SerializedName("device_type")
    private String deviceType;
    /**
     * Held as a long exactly as given; this class applies no unit conversion or clock check.
     */
    @SerializedName("timestamp")
    private long timestamp;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getDeviceToken() {
        return this.deviceToken;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String toString() {
        return "WebSocketDataAuthorization{accessToken='" + this.accessToken + '\'' + ", deviceType='" + this.deviceType + '\'' + ", deviceToken='" + this.deviceToken + '\'' + ", timestamp=" + this.timestamp + '}';
    }
}
