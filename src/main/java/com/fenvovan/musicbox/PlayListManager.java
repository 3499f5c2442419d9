/*
 * Lazily created singleton that owns the current song list command and the last fetched play list.
 * setRequest and refresh start a FetchSongsTask with this manager as its callback, and onSongs
 * then replaces the list in place and notifies the registered listeners. As a playback listener on
 * the guest model, it writes the selected track's song id into the command and saves the command
 * through AppSettings, which the constructor reads back.
 */
package com.fenvovan.musicbox;

import app.task.TaskManager;

import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.audio.PlaybackListener;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayListManager implements FetchSongsTask.SongsCallback, PlaybackListener {
    private static PlayListManager instance;
    /**
     * getPlayList returns this same list object, which onSongs clears and refills, so anyone
     * holding it sees each new list.
     */
    private List<SongSummary> playList = new ArrayList<>();
    private List<PlayListListener> listeners = new ArrayList<>();
    private SongListCommand request;

    public interface PlayListListener {
        void onPlayListChanged(List<SongSummary> songs);
    }

    private PlayListManager() {
        AppApplication.getInstance().getGuestModel().addListener(this);
        // The last saved command, possibly null; while it is null, refresh does nothing until
        // setRequest supplies one.
        this.request = AppSettings.getInstance().getLastMusicBoxCmd();
    }

    public static PlayListManager getInstance() {
        // Created on the first call, with no locking.
        if (instance == null) {
            instance = new PlayListManager();
        }
        return instance;
    }

    public List<SongSummary> getPlayList() {
        return playList;
    }

    public SongListCommand getRequest() {
        return request;
    }

    public boolean isRequestRefreshable() {
        return request == null ? false : request.isRefreshable();
    }

    /**
     * A null command is stored without fetching; a non-null one is fetched at once with the cache
     * bypassed.
     */
    public void setRequest(SongListCommand req) {
        this.request = req;
        if (this.request != null) {
            refresh(false);
        }
    }

    public void removeListener(PlayListListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public void onSongs(List<SongSummary> songs) {
        // The list is cleared even when songs is null, so a failed fetch leaves it empty and
        // listeners receive null.
        this.playList.clear();
        if (songs != null) {
            this.playList.addAll(songs);
        }
        // Listeners may remove themselves while being notified
        for (PlayListListener listener : new ArrayList<>(this.listeners)) {
            listener.onPlayListChanged(songs);
        }
    }

    /**
     * Returns false only when there is no command; true means a task was queued, not that the
     * fetch succeeded.
     */
    public boolean refresh(boolean useCache) {
        if (this.request == null) {
            return false;
        }
        FetchSongsTask task = new FetchSongsTask(request, useCache);
        task.setCallback(this);
        TaskManager.getInstance().addTask(task);
        return true;
    }

    public void addListener(PlayListListener listener) {
        // Null and repeat registrations are ignored, so each listener is notified once per
        // delivery.
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void onTrackSelected(TrackInfo info) {
        if (request != null) {
            if (info != null) {
                final SongSummary song = info.getSongSummary();
                if (song != null) {
                    this.request.setSongId(song.id);
                }
            }
            AppSettings.getInstance().setMusicBoxCmd(this.request);
        }
    }

    @Override
    public boolean canPlay(TrackInfo info, boolean autoPlay) {
        // Never blocks playback.
        return true;
    }

    @Override
    public void onPreparing(TrackInfo info) {

    }

    @Override
    public void onPaused(TrackInfo info, boolean buffer) {

    }

    @Override
    public void onStopped(TrackInfo info) {

    }

    @Override
    public void onBuffering(TrackInfo info) {

    }

    @Override
    public void onError(TrackInfo info) {

    }
}
