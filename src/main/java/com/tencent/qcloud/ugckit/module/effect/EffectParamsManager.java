/*
 * Persists one EffectParams as a JSON string under a single key in the "record" shared
 * preferences, through a singleton; save serializes it and load parses it back.
 */
package com.tencent.qcloud.ugckit.module.effect;

import com.base.util.GSONUtil;
import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.qcloud.ugckit.utils.SharedPreferenceUtils;

public class EffectParamsManager {
    private static final String KEY_NAME_EFFECT = "ugc_effect";

    /**
     * Created when the class is first loaded, so the constructor reads UGCKit.getAppContext() at
     * that moment.
     */
    public static EffectParamsManager INSTANCE = new EffectParamsManager();

    private final SharedPreferenceUtils mSharedPreferenceUtils;

    private EffectParamsManager() {
        mSharedPreferenceUtils = new SharedPreferenceUtils(UGCKit.getAppContext(), "record");
    }

    public EffectParams load() {
        String json = mSharedPreferenceUtils.getStr(KEY_NAME_EFFECT, "");
        // An empty default is passed to getStr, so this branch runs only when getStr itself
        // returns null; an empty string goes on to fromJson.
        if (json == null) {
            return null;
        }

        return GSONUtil.fromJson(json, EffectParams.class);
    }

    public void save(EffectParams params) {
        String json = GSONUtil.toJsonString(params);
        mSharedPreferenceUtils.put(KEY_NAME_EFFECT, json);
    }
}
