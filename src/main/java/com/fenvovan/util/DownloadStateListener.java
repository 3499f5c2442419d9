/*
 * Keeps a song list's rows in step with download events from the shared SongDownloader. Each
 * callback scans the adapter for the item with the matching id, writes a new downloadInfo state
 * code (and the progress into flags), and redraws the row's button only when that row is on
 * screen. It also times downloads per song id: the clock starts in onStarted, pause or cancel adds
 * the elapsed seconds, and completion reports the total plus a success flag to AnalyticsTracker.
 * No event is handled until setAdapter has been called, and events arrive only between register
 * and unregister.
 */
package com.fenvovan.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.aspsine.multithreaddownload.core.DownloadException;
import com.fenvovan.R;
import com.fenvovan.adapter.DownloadSongListAdapter;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.SongDownloader;
import com.fenvovan.ktv.adapter.KtvSongAdapter;
import com.fenvovan.model.SongInfo;
import com.utils.AppLog;

public class DownloadStateListener implements SongDownloader.DownloadListener {
    /**
     * Timer for one song. startTime is the millisecond mark of the latest start, and
     * elapsedSeconds adds up whole seconds across pause and resume cycles.
     */
    public class DownloadTiming {
        public long startTime;
        public int elapsedSeconds;
    }

    private static final String TAG = "v";
    /**
     * Keyed by song id. Entries are created in onStarted and removed when a visible row completes
     * or fails.
     */
    private SparseArray<DownloadTiming> timings;
    private TabSongListAdapter adapter;
    private boolean enabled;
    private RecyclerView recyclerView;
    private SongDownloader downloader = SongDownloader.getInstance();

    public DownloadStateListener(RecyclerView view, boolean enableRealTimeDownloadIndicator) {
        enabled = enableRealTimeDownloadIndicator;
        recyclerView = view;
        AppLog.debug(TAG, "context:" + view.getContext().getClass().getName());
        timings = new SparseArray<DownloadTiming>();
    }

    /**
     * Returns null when the holder at that position is of another holder type.
     */
    private TabSongListAdapter.SongViewHolder findItemHolder(int position) {
        RecyclerView.ViewHolder holder = getViewHolderAt(recyclerView, position);
        if (holder instanceof TabSongListAdapter.SongViewHolder) {
            return (TabSongListAdapter.SongViewHolder) holder;
        }
        return null;
    }

    private boolean isItemVisible(int position) {
        return isVisible(recyclerView, position);
    }

    public void register() {
        downloader.addListener(this);
    }

    public void unregister() {
        downloader.removeListener(this);
    }

    @Override
    public void onCompleted(int songId) {
        if (adapter == null) {
            return;
        }
        //local song
        if (adapter instanceof DownloadSongListAdapter) {
            ((DownloadSongListAdapter) adapter).loadSongs();
            // A downloaded-songs list has reloaded its song set, so it gets no row update, no
            // timing and no analytics report.
            return;
        }
        // A KTV list refreshes its songs and then continues into the normal row update below.
        if(adapter instanceof KtvSongAdapter)
        {
            ((KtvSongAdapter)adapter).refreshSongs();
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            SongInfo curr = adapter.getItem(i);
            if (curr == null || curr.id != songId) {
                continue;
            }

            // The state is written whether or not the row is visible, so the item carries the new
            // state even when no row is drawn for it now.
            if (isItemVisible(i)) {
                TabSongListAdapter.SongViewHolder holder = findItemHolder(i);
                curr.downloadInfo.state = 103;
                adapter.updateButtonState(holder, curr);
                //timing
                if (timings != null && timings.indexOfKey(curr.id) >= 0) {
                    DownloadTiming timing = timings.get(curr.id);
                    // Elapsed time is clamped at zero if the clock went backwards, then truncated
                    // to whole seconds. For example, a start at 10000 ms and completion at 12700
                    // ms adds 2 seconds.
                    long interval = Math.max(0, System.currentTimeMillis() - timing.startTime) / 1000L;
                    timing.elapsedSeconds += interval;
                    // A total under one second is not reported as a load time, but the timer entry
                    // is still removed.
                    if (timing.elapsedSeconds > 0) {
                        AnalyticsTracker.getInstance().reportLoad(curr.name, timing.elapsedSeconds);
                    }
                    //remove
                    timings.remove(curr.id);
                }
                // Success is reported only for a visible row; completion of an off-screen row
                // changes its state without any analytics or timing.
                AnalyticsTracker.getInstance().reportResult(true);
            } else {
                curr.downloadInfo.state = 103;
            }
            // Song ids are treated as unique within the list, so the scan stops at the first
            // match.
            break;
        }
    }

    @Override
    public void onWaiting(int songId) {
        if (adapter == null) {
            return;
        }

        int count = adapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            SongInfo curr = adapter.getItem(i);
            if (curr == null || curr.id != songId) {
                continue;
            }

            if (isItemVisible(i)) {
                TabSongListAdapter.SongViewHolder holder = findItemHolder(i);
                // Waiting sets state 107 and records no timing.
                curr.downloadInfo.state = 107;
                adapter.updateButtonState(holder, curr);
            } else {
                curr.downloadInfo.state = 107;
            }
            break;
        }
    }

    @Override
    public void onCancelled(int songId) {
        if (adapter == null) {
            return;
        }

        int count = adapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            SongInfo curr = adapter.getItem(i);
            if (curr == null || curr.id != songId) {
                continue;
            }

            if (isItemVisible(i)) {
                TabSongListAdapter.SongViewHolder holder = findItemHolder(i);
                curr.downloadInfo.state = 100;
                adapter.updateButtonState(holder, curr);

                //timing
                if (timings != null && timings.indexOfKey(curr.id) >= 0) {
                    // Cancel keeps the timing entry, so a later onStarted adds to the same
                    // elapsedSeconds.
                    DownloadTiming timing = timings.get(curr.id);
                    long interval = Math.max(0, System.currentTimeMillis() - timing.startTime) / 1000L;
                    timing.elapsedSeconds += interval;
                }
            } else {
                curr.downloadInfo.state = 100;
            }
            break;
        }
    }

    /**
     * Requires a LinearLayoutManager. A position counts as visible when it lies between the first
     * and last visible positions inclusive. With nothing laid out both ends are -1, so every real
     * position reads as hidden.
     */
    public static boolean isVisible(RecyclerView recyclerView, int position) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        return first <= position && position <= last;
    }

    public void setAdapter(TabSongListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * getChildAt indexes only the attached children, so the position is offset by the first
     * visible one: with position 12 first on screen, position 14 is child 2. Callers check
     * visibility first so the index stays in range.
     */
    public static RecyclerView.ViewHolder getViewHolderAt(RecyclerView recyclerView, int position) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        return recyclerView.getChildViewHolder(recyclerView.getChildAt(position - first));
    }

    @Override
    public void onStarted(int songId) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            SongInfo curr = adapter.getItem(i);
            if (curr == null || curr.id != songId) {
                continue;
            }
            // Only a visible row is handled here; a start for an off-screen row changes no state
            // and starts no timer.
            if (isItemVisible(i)) {
                // Rows already in state 105 are left untouched by start and progress events.
                if (curr.downloadInfo.state != 105) {
                    TabSongListAdapter.SongViewHolder holder = findItemHolder(i);
                    curr.downloadInfo.state = 102;
                    curr.downloadInfo.flags = 0;
                    adapter.updateButtonState(holder, curr);

                    //timing
                    if (timings != null) {
                        // An existing timer from a pause or cancel is reused so elapsedSeconds
                        // keeps growing; only startTime is reset.
                        DownloadTiming timing = timings.indexOfKey(curr.id) >= 0 ? timings.get(curr.id) : new DownloadTiming();
                        timing.startTime = System.currentTimeMillis();
                        timings.put(curr.id, timing);
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onConnected(int songId, long totalSize, boolean isContinue) {
        // Only logs the event; the total size and the resume flag are ignored.
        AppLog.debug(TAG, "onConnected");
    }

    @Override
    public void onProgress(int songId, long finished, long totalSize, int progress) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            SongInfo curr = adapter.getItem(i);
            if (curr == null || curr.id != songId) {
                continue;
            }

            if (isItemVisible(i)) {
                if (curr.downloadInfo.state != 105) {
                    TabSongListAdapter.SongViewHolder holder = findItemHolder(i);
                    curr.downloadInfo.state = 102;
                    curr.downloadInfo.flags = progress;
                    adapter.updateButtonState(holder, curr);
                }
            } else {
                if (curr.downloadInfo.state != 105) {
                    curr.downloadInfo.state = 102;
                    curr.downloadInfo.flags = progress;
                }
            }
            break;
        }
    }

    @Override
    public void onPaused(int songId) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            SongInfo curr = adapter.getItem(i);
            if (curr == null || curr.id != songId) {
                continue;
            }
            if (isItemVisible(i)) {
                TabSongListAdapter.SongViewHolder holder = findItemHolder(i);
                curr.downloadInfo.state = 100;
                adapter.updateButtonState(holder, curr);
                //timing
                if (timings != null && timings.indexOfKey(curr.id) >= 0) {
                    // Pause adds the running seconds to elapsedSeconds and keeps the entry, so a
                    // resumed download continues the same total. For example, 4500 ms of running
                    // adds 4.
                    DownloadTiming timing = timings.get(curr.id);
                    long interval = Math.max(0, System.currentTimeMillis() - timing.startTime) / 1000L;
                    timing.elapsedSeconds += interval;
                }
            } else {
                curr.downloadInfo.state = 100;
            }
            break;
        }
    }

    @Override
    public void onFailure(int songId, DownloadException resultCode) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            SongInfo curr = adapter.getItem(i);
            if (curr == null || curr.id != songId) {
                continue;
            }

            if (isItemVisible(i)) {
                TabSongListAdapter.SongViewHolder holder = findItemHolder(i);
                curr.downloadInfo.state = 100;
                adapter.updateButtonState(holder, curr);
                // Failure is reported and the timer dropped only for a visible row, and the
                // dropped time is not sent.
                AnalyticsTracker.getInstance().reportResult(false);

                //timing
                if (timings != null && timings.indexOfKey(curr.id) >= 0) {
                    timings.remove(curr.id);
                }
            } else {
                curr.downloadInfo.state = 100;
            }
            // A downloaded-songs list is fully redrawn after the state change.
            if(adapter instanceof DownloadSongListAdapter)
            {
                ((DownloadSongListAdapter)adapter).notifyDataSetChanged();
            }
            break;
        }
        // The failure toast is shown once an adapter is set, even when no row matched the song id.
        ToastUtil.showShort(R.string.download_failed);
    }
}
