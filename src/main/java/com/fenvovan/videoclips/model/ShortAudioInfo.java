package com.fenvovan.videoclips.model;

import com.fenvovan.model.SongSummary;

import org.json.JSONObject;

/**
 * A short audio clip (material) of the fodder list: the work's summary plus the artist, cover and
 * duration the row shows, and the row's download and play state.
 */
public class ShortAudioInfo extends SongSummary {

    public String singer;           //原唱
    public String coverUrl;         //封面
    public int duration;            //时长（秒）

    // 0 not downloaded, 1 downloading, 2 downloaded
    public int downloadState;
    public int downloadProgress;
    public boolean selected;
    public boolean isPlaying;

    public ShortAudioInfo() {
    }

    /**
     * Reads the summary keys, then "singer" as the artist's name, "cover" (else the photo) and
     * "duration" in seconds (else the sung length).
     */
    @Override
    public void toObject(JSONObject obj) {
        super.toObject(obj);
        if (obj.optJSONObject("singer") == null) {
            singer = obj.optString("singer", originalArtist);
        } else {
            singer = originalArtist;
        }
        coverUrl = obj.optString("cover", photo);
        duration = obj.optInt("duration", length);
    }
}
