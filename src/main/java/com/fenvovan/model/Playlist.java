package com.fenvovan.model;

import com.fenvovan.widget.SongSummaryProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The tracks a player engine plays, the selected one and the playback mode. Each added song is
 * wrapped in its own TrackInfo; the engines compare tracks by reference, so a track object stays
 * the same while it is in the list.
 */
public class Playlist {

    /**
     * NORMAL plays in order, REPEAT repeats the selected track when it ends, SHUFFLE_AND_REPEAT
     * plays the tracks in a random order without end. Stored by name() in the settings.
     */
    public enum PlaylistPlaybackMode {
        NORMAL, REPEAT, SHUFFLE_AND_REPEAT
    }

    private final List<TrackInfo> tracks = new ArrayList<>();
    // positions into tracks in play order; the identity order unless shuffled
    private final List<Integer> order = new ArrayList<>();
    private int selected = -1;
    private PlaylistPlaybackMode mode = PlaylistPlaybackMode.NORMAL;
    private final Random random = new Random();

    public void addSongSummary(SongSummary summary) {
        TrackInfo track = new TrackInfo();
        track.setSongSummary(summary);
        tracks.add(track);
        insertInOrder(tracks.size() - 1);
        if (selected < 0) {
            selected = 0;
        }
    }

    /**
     * Replaces the tracks with the songs of list (SongSummary items or SongSummaryProvider items).
     * The track of the selected song is kept as the same object and stays selected, so a playing
     * track goes on playing; when that song is not in the new list the first track is selected.
     */
    public void updatePlayList(List<?> list) {
        TrackInfo current = getSelectedTrack();
        long currentId = current != null && current.getSongSummary() != null
                ? current.getSongSummary().id : Long.MIN_VALUE;
        tracks.clear();
        order.clear();
        selected = -1;
        if (list == null) {
            return;
        }
        for (Object item : list) {
            SongSummary summary = item instanceof SongSummaryProvider
                    ? ((SongSummaryProvider) item).getSummary() : (SongSummary) item;
            if (summary == null) {
                continue;
            }
            if (summary.id == currentId && selected < 0) {
                current.setSongSummary(summary);
                tracks.add(current);
                selected = tracks.size() - 1;
            } else {
                TrackInfo track = new TrackInfo();
                track.setSongSummary(summary);
                tracks.add(track);
            }
            insertInOrder(tracks.size() - 1);
        }
        if (selected < 0 && !tracks.isEmpty()) {
            selected = 0;
        }
    }

    public TrackInfo getSelectedTrack() {
        if (selected < 0 || selected >= tracks.size()) {
            return null;
        }
        return tracks.get(selected);
    }

    public int getSelectedIndex() {
        return selected;
    }

    public TrackInfo getTrack(int index) {
        if (index < 0 || index >= tracks.size()) {
            return null;
        }
        return tracks.get(index);
    }

    public List<TrackInfo> getAllData() {
        return new ArrayList<>(tracks);
    }

    public int size() {
        return tracks.size();
    }

    public boolean isEmpty() {
        return tracks.isEmpty();
    }

    /**
     * An index outside the list is ignored.
     */
    public void select(int index) {
        if (index >= 0 && index < tracks.size()) {
            selected = index;
        }
    }

    /**
     * Selects the first track of the song and returns its index; 0 (the first track stays
     * selected) when the song is not in the list.
     */
    public int selectBySongId(long songId) {
        for (int i = 0; i < tracks.size(); i++) {
            SongSummary summary = tracks.get(i).getSongSummary();
            if (summary != null && summary.id == songId) {
                selected = i;
                return i;
            }
        }
        selected = tracks.isEmpty() ? -1 : 0;
        return 0;
    }

    /**
     * fromCompletion is true when the selected track has ended: REPEAT then keeps it selected.
     * Otherwise the next track in play order is selected, wrapping after the last one.
     */
    public void selectNext(boolean fromCompletion) {
        if (tracks.isEmpty()) {
            return;
        }
        if (fromCompletion && mode == PlaylistPlaybackMode.REPEAT) {
            return;
        }
        int pos = order.indexOf(selected) + 1;
        selected = order.get(pos % order.size());
    }

    /**
     * Selects the track before the selected one in play order, wrapping before the first one.
     */
    public void selectPrev() {
        if (tracks.isEmpty()) {
            return;
        }
        int pos = order.indexOf(selected) - 1;
        selected = order.get((pos + order.size()) % order.size());
    }

    public boolean isLastTrackOnList() {
        return !order.isEmpty() && order.indexOf(selected) == order.size() - 1;
    }

    public PlaylistPlaybackMode getPlaylistPlaybackMode() {
        return mode;
    }

    /**
     * Switching to SHUFFLE_AND_REPEAT shuffles the play order with the selected track first;
     * switching away from it restores the list order.
     */
    public void setPlaylistPlaybackMode(PlaylistPlaybackMode mode) {
        if (mode == null || mode == this.mode) {
            return;
        }
        this.mode = mode;
        order.clear();
        for (int i = 0; i < tracks.size(); i++) {
            order.add(i);
        }
        if (mode == PlaylistPlaybackMode.SHUFFLE_AND_REPEAT && selected >= 0) {
            order.remove(Integer.valueOf(selected));
            Collections.shuffle(order, random);
            order.add(0, selected);
        }
    }

    // a new track goes at the end of the play order, or at a random later place when shuffled
    private void insertInOrder(int index) {
        if (mode == PlaylistPlaybackMode.SHUFFLE_AND_REPEAT && !order.isEmpty()) {
            order.add(1 + random.nextInt(order.size()), index);
        } else {
            order.add(index);
        }
    }
}
