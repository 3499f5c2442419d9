/*
 * Holds the background-music volume, microphone volume and reverb type, which Gson stores and
 * reads under the serialized names.
 */
package com.tencent.qcloud.ugckit.module.effect;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EffectParams {
    @Expose
    @SerializedName("bgmVolume")
    public float mBgmVolume = 0.51f;

    @Expose
    @SerializedName("micVolume")
    public float mMicVolume = 0.51f;

    @Expose
    @SerializedName("reverbType")
    public int mReverbType = 0;
}
