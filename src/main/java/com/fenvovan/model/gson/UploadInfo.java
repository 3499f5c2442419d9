package com.fenvovan.model.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How far a block-wise upload of a work's file got, saved as Gson JSON: the file is sent in
 * blockCount blocks and isSuccesses holds, per block, whether it arrived.
 */
public class UploadInfo {
    @Expose
    @SerializedName("blockCount")
    public int blockCount;
    @Expose
    @SerializedName("isSuccesses")
    public List<Boolean> isSuccesses;
}
