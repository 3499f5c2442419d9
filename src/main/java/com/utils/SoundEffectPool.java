/*
 * Wraps a SoundPool that can play up to 3 short effects at once. Sounds are loaded from asset
 * descriptors and played by sound id, and the latest stream id for each sound is kept in
 * streamIds. initPool builds the pool, on Lollipop and later through SoundPool.Builder with music
 * content attributes, and before that through the old constructor with STREAM_MUSIC. After release
 * both fields are null, and load and play do nothing until initPool runs again.
 */
package com.utils;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

public class SoundEffectPool {

    private SoundPool soundPool;
    private SparseIntArray streamIds;
    private final int maxStreams = 3;
    private final int streamType = AudioManager.STREAM_MUSIC;
    private final int srcQuality = 0;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public SoundEffectPool() {
        initPool();
    }

    public void initPool() {
        streamIds = new SparseIntArray();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(maxStreams);
            AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            builder.setAudioAttributes(attributes);

            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(maxStreams, streamType, srcQuality);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (streamIds != null) {
            streamIds.clear();
            streamIds = null;
        }
    }

    /**
     * Returns 0 when the pool is released or no descriptor is given; playSound ignores that value
     * because it accepts only ids above 0. The 1 is the load priority.
     */
    public int loadSound(AssetFileDescriptor afd) {
        if (soundPool == null || afd == null) {
            return 0;
        }
        return soundPool.load(afd, 1);
    }

    public void playSound(int soundId) {
        if (soundPool == null) {
            return;
        }
        if (soundId <= 0) {
            return;
        }
        int streamId = soundPool.play(soundId, leftVolume, rightVolume, /*priority=*/ 0, /*loop=*/ 0, /*rate=*/ 1f);

        streamIds.put(soundId, streamId);
    }
}
