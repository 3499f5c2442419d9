/*
 * Pairs each song list shown in the UI with its title string resource and the command name used to
 * fetch it.
 */
package com.fenvovan.model;

import com.fenvovan.R;

public enum SongListType {
    /**
     * RECOMMENDATION and WEEK share the same command and differ only in their title.
     */
    RECOMMENDATION(R.string.recommendation, "song._recommend"),
    RECOMMEND(R.string.recommend, "song._top"),
    WEEK(R.string.week_song, "song._recommend"),
    NEW_HOT(R.string.home_new_hot, "song._newSongOfNewPerson"),
    NEWEST(R.string.new_song, "song._newSong"),
    GOOD_VOICE(R.string.good_voice, "songeval._theVoiceList");

    private int title;
    private String cmd;
    SongListType(int title, String cmd) {
        this.title = title;
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }

    public int getTitle() {
        return title;
    }
}
