/*
 * Pairs a SongSummary built from JSON with recording state fields that toObject never sets;
 * getSummary exposes the song.
 */
package com.fenvovan.model;

import com.fenvovan.widget.JsonBindable;
import com.fenvovan.widget.SongSummaryProvider;

import org.json.JSONObject;

public class WorkInfo implements JsonBindable, SongSummaryProvider {
    public SongSummary song;
    public SingRecordData recordData;
    public boolean recorded;
    public int score;
    public int status = 0;
    public String remark;
    public boolean pending;
    public int sortOrder = 3;

    @Override
    public void toObject(JSONObject jsonObject) {
        song = new SongSummary(jsonObject);
    }

    public WorkInfo() {
    }

    public WorkInfo(JSONObject jo) {
        toObject(jo);
    }

    @Override
    public SongSummary getSummary() {
        return song;
    }

    /**
     * Two works are equal when their song ids match and their mp3Path strings are equal, so both
     * song fields and this mp3Path must be non-null. Any object that is not a WorkInfo, including
     * null, gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof WorkInfo) {
            WorkInfo oi = (WorkInfo) o;
            return song.id == oi.song.id && song.mp3Path.equals(oi.song.mp3Path);
        }
        return false;
    }
}
