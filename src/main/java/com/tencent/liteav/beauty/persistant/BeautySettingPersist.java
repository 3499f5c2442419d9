/*
 * Keeps one BeautySetting in memory, loaded lazily from SPUtils storage as JSON on the first get
 * or set call. Setters change only the in-memory maps, and nothing reaches storage until save()
 * writes the whole object back under one key. All callers share this state through INSTANCE.
 */
package com.tencent.liteav.beauty.persistant;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.liteav.beauty.utils.SPUtils;

import java.util.HashMap;

public class BeautySettingPersist {

    public static BeautySettingPersist INSTANCE = new BeautySettingPersist();


    private BeautySetting mBeautySetting;
    private static final String KEY_NAME_BEAUTY = "ugc_beauty_setting";


    private BeautySetting load() {
        BeautySetting beautySetting;
        String beautySettingJson = SPUtils.get().getString(KEY_NAME_BEAUTY, "");
        if (beautySettingJson == null) {
            beautySetting = new BeautySetting();
        } else {
            beautySetting = new Gson().fromJson(beautySettingJson, new TypeToken<BeautySetting>() {
            }.getType());
            // Gson returns null for empty input, so a missing stored value still gives a fresh,
            // empty setting.
            if (beautySetting == null) {
                beautySetting = new BeautySetting();
            }
        }
        return beautySetting;
    }

    public int getItemLevel(int itemType) {
        if (mBeautySetting == null) {
            mBeautySetting = load();
        }
        // A map may be null after deserializing JSON that holds null for it; unknown types return
        // -1.
        if (mBeautySetting.mItemTypeLevelMap != null) {
            Integer level = mBeautySetting.mItemTypeLevelMap.get(itemType);
            if (level != null) {
                return level;
            }
        }
        return -1;
    }

    public void setItemLevel(int itemType, int level) {
        if (mBeautySetting == null) {
            mBeautySetting = load();
        }
        // Recreates the map if deserialization left it null, so put never hits a null map.
        if (mBeautySetting.mItemTypeLevelMap == null) {
            mBeautySetting.mItemTypeLevelMap = new HashMap<>();
        }
        mBeautySetting.mItemTypeLevelMap.put(itemType, level);
    }

    public int getTabDefaultSelect(int tabType) {
        if (mBeautySetting == null) {
            mBeautySetting = load();
        }
        if (mBeautySetting.mTabTypeDefaultSelect != null) {
            Integer level = mBeautySetting.mTabTypeDefaultSelect.get(tabType);
            if (level != null) {
                return level;
            }
        }
        return -1;
    }

    public void setTabDefaultSelect(int tabType, int itemType) {
        if (mBeautySetting == null) {
            mBeautySetting = load();
        }
        if (mBeautySetting.mTabTypeDefaultSelect == null) {
            mBeautySetting.mTabTypeDefaultSelect = new HashMap<>();
        }
        mBeautySetting.mTabTypeDefaultSelect.put(tabType, itemType);
    }

    /**
     * Does nothing before any get or set, since nothing was loaded; otherwise overwrites the
     * stored JSON with the whole in-memory object.
     */
    public void save() {
        if (mBeautySetting != null) {
            String serialData = new Gson().toJson(mBeautySetting);
            SPUtils.get().put(KEY_NAME_BEAUTY, serialData);
        }
    }
}
