// Stand-in for Tencent UGCKit's ISoundEffectsPannel (the module is not published): the sound effects panel the
// app implements.
package com.tencent.qcloud.ugckit.module.record.interfaces;

public interface ISoundEffectsPannel {

    interface SoundEffectsSettingPannelListener {
        void onBgmVolumeChanged(float volume);

        void onMicVolumeChanged(float volume);

        void onClickReverb(int reverbType);
    }

    void setSoundEffectsSettingPannelListener(SoundEffectsSettingPannelListener listener);

    void setConfirmButtonBackgroundColor(int color);

    void setConfirmButtonTextColor(int color);

    void setConfirmButtonTextSize(int size);

    void setSeekbarColor(int color);

    void setNormalTextColor(int color);

    void setCheckedTextColor(int color);
}
