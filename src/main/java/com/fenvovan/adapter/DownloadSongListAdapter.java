/*
 * List adapter that shows songs still downloading, taken from SongDownloader.getActiveSongs, ahead
 * of the superclass rows that hold songs read from the melody table. Positions below the active
 * count map to active songs, and later ones are shifted down by that count into the superclass.
 * When filtering, getItemCount rebuilds filteredSongs from the active songs that match the
 * keyword, and getItem reads that list, so it relies on getItemCount having run first.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.database.SongDbManager;
import com.fenvovan.api.SongDownloader;
import com.fenvovan.model.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadSongListAdapter extends TabSongListAdapter {
    /**
     * Chooses whether the leading rows come from filteredSongs or straight from the active
     * downloads.
     */
    private boolean filtering;
    /**
     * Entries built for active downloads, keyed by song id, so the same object is returned on
     * every bind.
     */
    private SparseArray<SongInfo> itemCache = new SparseArray<>();
    private List<SongInfo> filteredSongs = new ArrayList<>();
    private String keyword;

    public DownloadSongListAdapter(Context context, boolean showSinger, int pageType) {
        super(context, showSinger, pageType == 0, pageType);
        loadSongs();
    }

    /**
     * Stores the keyword and queries rows whose artist or name contains it, newest first. Doubling
     * quotes turns "Rock'n" into "Rock''n". A null keyword is concatenated as the text "null".
     */
    public void search(String keyword) {
        this.keyword = keyword;
        // Double single quotes so the keyword stays inside the SQL literals
        String escaped = keyword == null ? null : keyword.replace("'", "''");
        List<SongInfo> songs = (List<SongInfo>) SongDbManager.getInstance().queryObjects(("select * from melody where artist like '%" + escaped +"%'")
                + " or " + "name like '%" + escaped + "%' ORDER BY date DESC;", null, SongInfo.class);
        replaceSongs(songs);
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    /**
     * Checks only the upper bound against the leading part, which is the filtered list or the
     * active downloads, and ignores the superclass rows.
     */
    public boolean hasPosition(int position) {
        if (filtering) {
            return position < (filteredSongs == null ? 0 : filteredSongs.size());
        }
        SparseArray<SongInfo> infos = SongDownloader.getInstance().getActiveSongs();
        return position < infos.size();
    }

    @Override
    public SongInfo getItem(int position) {
        if (filtering) {
            if (filteredSongs != null && filteredSongs.size() > 0) {
                int count = filteredSongs.size();
                if (position < count) {
                    return filteredSongs.get(position);
                }
                // When the filtered list is empty, the position goes to the superclass unchanged,
                // which is the same as an offset of zero.
                return super.getItem(position - count);
            } else {
                return super.getItem(position);
            }
        }
        SparseArray<SongInfo> infos = SongDownloader.getInstance().getActiveSongs();
        int count = infos.size();
        if (position < count) {
            // The cache is keyed by the active song's id. A new SongInfo is built only on the
            // first request and is reused after that.
            int songId = infos.valueAt(position).id;
            SongInfo info = itemCache.get(songId);
            if (info == null) {
                info = new SongInfo(infos.valueAt(position));
                itemCache.put(info.id, info);
            }
            return info;
        }
        return super.getItem(position - count);
    }

    @Override
    public int getItemCount() {
        SparseArray<SongInfo> infos = SongDownloader.getInstance().getActiveSongs();
        if (filtering) {
            int count = super.getItemCount();
            // applyFilter also refills filteredSongs, so this call refreshes what getItem reads.
            int localCount = applyFilter(infos);
            return count + localCount;
        } else {
            return super.getItemCount() + infos.size();
        }
    }

    @Override
    public void clearDownloadInfos() {
        super.clearDownloadInfos();
        int count = itemCache.size();
        for (int i = 0; i < count; ++i) {
            SongInfo info = itemCache.valueAt(i);
            if (info != null && info.downloadInfo != null) {
                info.downloadInfo.unregisterListener();
            }
            info.sourceInfo = null;
        }
    }

    public void clearKeyword() {
        this.keyword = null;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * With no keyword, loads the whole table; otherwise it reruns the search with the stored
     * keyword.
     */
    public void loadSongs() {
        if (TextUtils.isEmpty(keyword)) {
            List<SongInfo> songs = (List<SongInfo>) SongDbManager.getInstance().queryObjects("select * from melody ORDER BY date DESC;", null, SongInfo.class);
            replaceSongs(songs);
        } else {
            search(keyword);
        }
    }

    /**
     * Clearing the cache after release makes getItem build fresh entries for the active downloads.
     */
    public void reset() {
        release();
        itemCache.clear();
    }

    /**
     * Counts and collects the active songs whose name or artist contains the keyword,
     * case-sensitively: with the keyword "lo", "Hello" and "Sun" give 1. With no keyword, every
     * entry is copied, including null ones.
     */
    private int applyFilter(SparseArray<SongInfo> infos) {
        int size = infos == null ? 0 : infos.size();
        int count = 0;
        filteredSongs.clear();
        if (!TextUtils.isEmpty(keyword)) {
            SongInfo info;
            for (int i = 0; i < size; ++i) {
                info = infos.valueAt(i);
                if (info != null) {
                    if (info.name.indexOf(keyword) != -1
                            || info.artist.indexOf(keyword) != -1) {
                        ++count;
                        filteredSongs.add(info);
                    }
                }
            }
        } else {
            count = size;
            for (int i = 0; i < size; ++i) {
                filteredSongs.add(infos.valueAt(i));
            }
        }
        return count;
    }

    com.fenvovan.widget.ItemClickListener listener;
    public void setListener(com.fenvovan.widget.ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // New forwarders are made on every bind and capture the position at bind time.
        holder.itemView.setOnClickListener(new ItemClickForwarder(this, position));
        holder.itemView.setOnLongClickListener(new ItemLongClickForwarder(this, position));
    }
}
