/*
 * Plain data holder that Gson reads and writes as JSON under these keys.
 */
package com.tencent.liteav.beauty.persistant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class BeautySetting {

    /**
     * Keyed by tab type, valued by item type.
     */
    @Expose
    @SerializedName("TabTypeDefaultSelect")
    public HashMap<Integer, Integer> mTabTypeDefaultSelect = new HashMap<>();

    @Expose
    @SerializedName("ItemTypeLevelMap")
    public HashMap<Integer, Integer> mItemTypeLevelMap = new HashMap<>();
}
