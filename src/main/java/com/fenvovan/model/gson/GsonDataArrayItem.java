package com.fenvovan.model.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A reply of the server's shape, {code, data[]}, built on the client to cache a list as if the
 * server had sent it.
 */
public class GsonDataArrayItem {
    @Expose
    @SerializedName("code")
    public int code;
    @Expose
    @SerializedName("data")
    public List<?> data;

    public GsonDataArrayItem(int code, List<?> data) {
        this.code = code;
        this.data = data;
    }
}
