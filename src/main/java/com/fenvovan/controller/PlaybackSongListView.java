/*
 * Lists what a song list screen must offer its presenter: a Context, a way to open a song or its
 * chorus detail, switches for the refresh, loading, empty, back, menu and search states, and a
 * title.
 */
package com.fenvovan.controller;

import android.content.Context;

import com.fenvovan.model.SongSummary;
import com.utils.ValueCallback;

/**
 * View contract for song list screens, typed on SongListPresenterBase through ValueCallback.
 */
public interface PlaybackSongListView extends ValueCallback<SongListPresenterBase> {

    void showSongDetail(int chorusData, int chorusMode, String song, String composer, long childUId);

    Context getViewContext();

    void setRefreshable(boolean b);

    void setLoadingVisible(boolean b);

    void clearSongs();

    void setEmptyVisible(boolean b);

    boolean isEditing();

    void setBackVisible(boolean b);

    void setTitle(CharSequence text);

    void setMenuVisible(boolean b);

    void setSearchEnabled(boolean b);

    void refreshList();

    void hideLoading();

    void showSong(SongSummary info);

}
