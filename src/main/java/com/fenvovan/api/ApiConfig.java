package com.fenvovan.api;

/**
 * The command API endpoint (wire format in com.http.HttpRequester).
 */
public class ApiConfig {
    public static final String API_URL = "http://api.songapp.example/?param=";
    // Base URL of the paged song lists; the same endpoint.
    public static final String baseUrl = API_URL;
}
