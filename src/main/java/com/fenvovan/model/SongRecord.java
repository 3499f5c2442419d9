package com.fenvovan.model;

/**
 * The work a download or upload event is about.
 */
public class SongRecord {
    public long songId;

    public SongRecord(long songId) {
        this.songId = songId;
    }
}
