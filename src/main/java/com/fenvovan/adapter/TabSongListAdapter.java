/*
 * RecyclerView adapter for a song list with an optional header row, where each row shows song
 * details and a play button whose label and action follow the song's download state code.
 * onBindViewHolder fills a row, links the song to its holder through song.sourceInfo and attaches
 * per-row click listeners. onButtonClick, keyed by that state code, starts or cancels downloads
 * through SongDownloader or hands a downloaded song to onSongChosen, and refreshSongItem then
 * redraws the whole list or just that row. The constructor registers with EventBus so an
 * EventMessage2 can resume a download parked behind a permission request, and release unregisters
 * it and detaches download listeners.
 */
package com.fenvovan.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.database.table.MelodyTable;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.api.SongDownloader;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.ultraptr.mvc.ListDataView;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.ChorusDialogFragment;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.utils.KtvAnalyticsHelper;
import com.fenvovan.model.SongInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TabSongListAdapter extends BaseRecyclerAdapter<TabSongListAdapter.SongViewHolder> implements ListDataView<List<SongInfo>> {

    ItemClickListener itemClickListener;
    /**
     * Created once in the constructor and not reassigned in this class, so the add and clear
     * methods can synchronize on it.
     */
    protected List<SongInfo> songs;
    Context context;
    protected LayoutInflater inflater;
    /**
     * When true, refreshSongItem rebinds the whole list; when false it redraws only the affected
     * row's buttons.
     */
    private boolean notifyWholeList;
    /**
     * Localized suffix appended to the formatted play count, read once from
     * R.string.sing_song_num.
     */
    private String songCountSuffix;
    /**
     * When false, rows get no whole-row click listener; the play and chorus buttons are wired
     * either way.
     */
    private boolean itemClickable;
    /**
     * Chooses between the play count (true) and the praise-rate line (false) in each row.
     */
    private boolean showPlayCount = true;
    /**
     * Needs to be set before rows are created: it is read when each holder is built to resize the
     * button container, and on every bind to choose the chorus button's behaviour.
     */
    private boolean chorusEnabled = false;
    /**
     * When true, each download started from this list is reported to ApiClient through
     * reportSongDownload.
     */
    private boolean reportDownload = false;

    public void setReportDownload(boolean report) {
        reportDownload = report;
    }

    public interface ItemClickListener {
        void onClick(View view);
    }

    /**
     * Download listeners are detached from the outgoing songs before clearing, because once
     * cleared getItem can no longer reach them; addSongs then sends the single notify.
     */
    public void replaceSongs(List<SongInfo> songs) {
        clearDownloadInfos();
        synchronized (this.songs) {
            this.songs.clear();
        }
        addSongs(songs);
    }

    /**
     * Holds a row's views; for the header type 2 every view field stays null, which
     * updateButtonState detects through a null progressBar.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView songName;
        public TextView songCount;
        public TextView sizeText;
        public Button playButton;
        public Button chorusButton;
        public TextView singerName;
        public View originalTag;
        public View scoreTag;
        public View mtvTag;
        public ProgressBar progressBar;
        /**
         * Adapter position last bound into this holder, read back by refreshSongItem to confirm
         * the holder still shows the same song.
         */
        public int position;
        public TextView praiseRate;

        public int viewType;

        public SongViewHolder(View itemView, int viewType, boolean chorusEnabled) {
            super(itemView);
            this.viewType = viewType;
            // Only type 1 rows have these child views; a header holder wraps the caller's header
            // view untouched.
            if (viewType == 1) {
                cover = (ImageView) itemView.findViewById(R.id.singer_img);
                songName = (TextView) itemView.findViewById(R.id.tv_songName);
                songCount = (TextView) itemView.findViewById(R.id.tv_singer);
                sizeText = (TextView) itemView.findViewById(R.id.tv_playTotal);
                playButton = (Button) itemView.findViewById(R.id.btn_play);
                singerName = (TextView) itemView.findViewById(R.id.tv_singerName);
                praiseRate = (TextView) itemView.findViewById(R.id.tv_eval);
                progressBar = (ProgressBar) itemView.findViewById(R.id.dwn_progressbar);
                originalTag = itemView.findViewById(R.id.original_tv);
                scoreTag = itemView.findViewById(R.id.score_tv);
                mtvTag = itemView.findViewById(R.id.mtv_tv);
                chorusButton = (Button) itemView.findViewById(R.id.btn_chorus);

                // With chorus enabled the button container is set to 72dp wide, converted to
                // pixels for the device's density.
                if (chorusEnabled) {
                    View btnContaner = itemView.findViewById(R.id.function_btn_container);
                    ViewGroup.LayoutParams params = btnContaner.getLayoutParams();
                    params.width = CommonUtils.dpToPx(itemView.getContext(), 72.0F);
                    btnContaner.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 0 selects the chorus and extemportize labels and the chorus-dialog path; 1 sends a chosen
     * song straight to the room queue.
     */
    private int listType;

    /**
     * Constructor chain defaults: itemClickable true, listType 0 and showPlayCount true.
     */
    public TabSongListAdapter(Context context, boolean notifyWholeList) {
        this(context, notifyWholeList, true);
    }

    public void addSongs(List<SongInfo> songs) {
        // A null list is ignored and nothing is notified.
        if (songs == null) return;
        synchronized (this.songs) {
            this.songs.addAll(songs);
        }
        notifyDataSetChanged();
    }

    public void clearSongs() {
        synchronized (this.songs) {
            this.songs.clear();
        }
        notifyDataSetChanged();
    }

    public TabSongListAdapter(Context context, boolean notifyWholeList, boolean itemClickable) {
        this(context, notifyWholeList, itemClickable, 0);
    }

    public void dismissDialog() {
        // Does nothing when no dialog has been stored.
        if (alertDialog != null) {
            alertDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Label for a downloaded chorus song in state 103: chorus when listType is 0, otherwise
     * action_up.
     */
    protected int getTitleResId() {
        return listType == 0 ? R.string.chorus : R.string.action_up;
    }

    /**
     * Label for a downloaded non-chorus song in state 103: extemportize when listType is 0,
     * otherwise action_up.
     */
    protected int getSecondaryTitleResId() {
        return listType == 0 ? R.string.extemportize : R.string.action_up;
    }

    public TabSongListAdapter(Context context, boolean notifyWholeList, boolean itemClickable, int listType) {
        this(context, notifyWholeList, itemClickable, listType, true);
    }

    public TabSongListAdapter(Context context, boolean notifyWholeList, boolean itemClickable, int listType, boolean showPlayCount) {
        this.listType = listType;
        this.showPlayCount = showPlayCount;
        this.context = context;

        songs = new ArrayList<>();
        this.notifyWholeList = notifyWholeList;
        inflater = LayoutInflater.from(context);
        songCountSuffix = context.getResources().getString(R.string.sing_song_num);
        this.itemClickable = itemClickable;
        // The bus keeps a reference to this adapter until release unregisters it, so each adapter
        // built here needs a matching release call.
        EventBus.getDefault().register(this);
    }


    public void addSong(SongInfo song) {
        if (song == null) return;
        synchronized (songs) {
            songs.add(song);
        }
        notifyDataSetChanged();
    }

    /**
     * Maps an adapter position to a song, skipping the header: with a header and three songs,
     * positions 1 to 3 give songs 0 to 2, while positions 0 and 4 give null. Positions at or past
     * the end return null instead of throwing.
     */
    public SongInfo getItem(int position) {
        if (isSongListEmpty()) return null;
        if (headerView != null) {
            if (position == 0) {
                return null;
            } else {
                if (position >= songs.size() + 1) {
                    return null;
                }
                return songs.get(position - 1);
            }
        } else {
            if (position >= songs.size()) {
                return null;
            }
            return songs.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is reported as type 2 even without a header; onCreateViewHolder then falls
        // back to a normal row for it.
        if (position == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    protected boolean isSongListEmpty() {
        return songs == null || songs.size() == 0;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Without a header, type 2 falls through to an ordinary viewType 1 holder, so position 0
        // binds like any other song.
        if (viewType == 2) {
            if (headerView != null) {
                return new SongViewHolder(headerView, 2, false);
            }
        }
        View view = inflater.inflate(R.layout.listitem_tabsong_item, parent, false);
        return new SongViewHolder(view, 1, chorusEnabled);
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so a header with no songs counts as 1.
        return (headerView == null ? 0 : 1) + (songs == null ? 0 : songs.size());
    }

    @Override
    public boolean isEmpty() {
        // Counts the header, so a list holding only a header is not empty.
        return getItemCount() == 0;
    }

    public void release() {
        // Set first so that later refreshSongItem calls, for example from download callbacks,
        // leave the views alone.
        released = true;
        clearDownloadInfos();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Walks adapter positions through getItem, so the header slot yields null and is skipped; each
     * song loses its download listener and its link to a view holder.
     */
    public void clearDownloadInfos() {
        int count = getItemCount();

        for (int i = 0; i < count; ++i) {
            SongInfo song = getItem(i);
            if (song != null) {
                if (song.downloadInfo != null) {
                    song.downloadInfo.unregisterListener();
                }
                song.sourceInfo = null;
            }
        }
    }

    private void showDownloadProgress(SongViewHolder viewHolder, SongInfo song) {
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        // downloadInfo.flags carries the download progress here; onBindViewHolder fills it from
        // SongDownloader.getDownloadProgress.
        viewHolder.progressBar.setProgress(song.downloadInfo.flags);
        viewHolder.playButton.setTextColor(0xffffffff);
        viewHolder.playButton.setBackgroundResource(R.drawable.choose_song_button_dwning_bg);
    }

    protected View headerView;

    public void setHeaderView(View header) {
        headerView = header;
    }

    /**
     * Set when a download waits on the storage-permission request in onButtonClick, and read in
     * the EventBus main-thread callback.
     */
    private volatile boolean waitingPermission;
    /**
     * Song whose download resumes in onEventMainThread.
     */
    private SongInfo pendingSong;
    /**
     * In this class only the no-space dialog from startSinging is stored here.
     */
    protected AlertDialog alertDialog;
    private boolean released;

    /**
     * EventBus delivers EventMessage2 here on the main thread. Type 1055 while waitingPermission
     * is set resumes the pending song: the flag is cleared, the download source set, the state set
     * to 101, the download queued and reported, and the row redrawn.
     */
    public void onEventMainThread(EventMessage2 event) {
        if (event.type == 1055 && waitingPermission) {
            if (pendingSong != null) {
                waitingPermission = false;
                pendingSong.downloadFrom = resolveDownloadType(listType, true);
                pendingSong.downloadInfo.state = 101;
                SongDownloader.getInstance().addDownload(pendingSong);
                reportSongDownload(pendingSong);
                refreshSongItem(pendingSong);
            }
        }
    }

    public void setChorusEnabled(boolean enabled) {
        chorusEnabled = enabled;
    }

    private void reportSongDownload(SongInfo song) {
        // Reports only when enabled for this list and only for a positive song id.
        if (!reportDownload) return;

        if (song == null || song.id <= 0) return;
        ApiClient.getInstance().downloadReport(song.id, 0);
    }

    private void startSinging(SongInfo song) {
        // Singing is refused with a no-space dialog only when both free-space readings are under
        // 100: readings of 80 and 50 stop here, while 80 and 500 carry on.
        double externalFreeSpaceMb = FileUtils.getExternalFreeSpaceMb();
        double internalFreeSpace = FileUtils.getSdCardFreeSpace();
        if (externalFreeSpaceMb < 100.0 && internalFreeSpace < 100.0) {
            Context context = ActivityStackManager.getInstance().getTopActivity();
            alertDialog = DialogUtils.showUpdateDialogOneButton(context, "", context.getString(R.string.sdcard_no_space), "OK", new NoSpaceDialogListener(this));
            return;
        }
        // The user's uid is checked against the room's current singer and then the mic list; if
        // either matches, nothing is queued and only EventPoster.postLoginNeedSms is posted.
        int myUid = AppConfig.getInstance().tokenInfo.uid;
        KtvRoomManager ktvRoomManager = KtvRoomManager.getInstanceIfCreated();
        if (ktvRoomManager.getCurrentUid() == myUid) {
            AppLog.error("TabSongListAdapter", "current singing people is me ");
            ToastUtil.showShort(R.string.cannot_sing_online);
            EventPoster.postLoginNeedSms();
            return;
        }
        if(ktvRoomManager.isOnMic(myUid)){
            AppLog.error("TabSongListAdapter", "wtsing list has me ");
            EventPoster.postLoginNeedSms();
        } else {
            // A queue entry is made only when the room has no current song, and the song is
            // recorded as current before the entry is built.
            if (ktvRoomManager.getCurrentSong() == null) {
                ktvRoomManager.setCurrentSong(song);
                String durationString = null;
                // The duration is read from the locally stored file's metadata in milliseconds;
                // the retriever is released in finally even when setDataSource fails.
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                    retr.setDataSource(MusicStorage.getDefaultInstance().getLocalPath(song.music));
                    durationString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        retr.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Falls back to 30 seconds when no duration was read; otherwise milliseconds are
                // truncated to seconds, so 215600 becomes 215.
                long duration = 30L;
                if (!TextUtils.isEmpty(durationString)) {
                    duration = Long.parseLong(durationString)/1000;
                }
                // The entry carries id, name, lyric and a 1 or 0 chorus flag; a JSONException
                // keeps whatever fields were already added.
                JSONObject content = new JSONObject();
                try {
                    content.put("id", song.id);
                    content.put("name", song.name);
                    content.put("lyric", song.lyric);
                    content.put("isChorus", song.chorus ? 1 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                KtvAnalyticsHelper.getInstance().recordOrderClick(song.name);
                // Joins the room queue with the duration in seconds and the user's uid as a
                // string, then closes the topmost activity.
                KtvQueueController.getInstance(AppApplication.getInstance().getMainHandler()).joinQueue(duration, UserInfoManager.getInstance().getMyUidValue() + "", content.toString());
                EventPoster.postLoginNeedSms();
                ActivityStackManager.getInstance().getTopActivity().finish();
            } else {
                AppLog.error("TabSongListAdapter", "is joining want to sing music");
                EventPoster.postLoginNeedSms();
            }

        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Calls updateDownloadState on each song, so any cancelling happens there; the header slot is
     * skipped.
     */
    public void cancelAllDownloads() {
        int count = getItemCount();

        for (int i = 0; i < count; ++i) {
            SongInfo song = getItem(i);
            if (song != null) {
                song.updateDownloadState();
            }
        }
    }

    /**
     * listType 1 goes straight to the room queue. Otherwise chorus songs open the joiner's lyric page
     * and other songs open ChorusDialogFragment, which needs context to be a BaseActivity.
     */
    protected void onSongChosen(SongInfo song) {
        if (listType == 1) {
            //点歌
            startSinging(song);
        } else {
            if (song.chorus) {
                Navigator.openLyricMarketWithCut(song, false);
            } else {
                FragmentManager fragmentManager = ((BaseActivity) context).getSupportFragmentManager();
                ChorusDialogFragment chorusDialogFragment = ChorusDialogFragment.newInstance(song);
                chorusDialogFragment.show(fragmentManager, "ChorusDialogFragment");
            }
        }
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        // Header rows have no song to bind.
        if (position == 0 && holder.viewType == 2) {
            if (headerView != null) {
                return;
            }
        }
        // Positions past the end give null and leave the row as it was.
        SongInfo song = getItem(position);
        if (song == null)
            return;

        // The cover loads from song.icon with the default cover as placeholder, full disk caching
        // and a center crop; using the application context ties the request to the application's
        // lifecycle rather than an activity's.
        final DrawableTypeRequest<String> load = Glide.with(context.getApplicationContext())
                .load(song.icon);

        load.placeholder(R.drawable.default_song_cover);
        load.diskCacheStrategy(DiskCacheStrategy.ALL);
        load.centerCrop();
        load.into(holder.cover);

        String songName = song.name;
        holder.songName.setText(songName);

        // Kept so refreshSongItem can later confirm that this holder still shows the same song.
        holder.position = position;
        // A singCount that can't be parsed shows as 0.
        int playCount = CommonUtils.parseIntOr(song.singCount, 0);
        if (showPlayCount) {
            String formatLikeCount = CommonUtils.formatCount(playCount) + songCountSuffix;
            holder.songCount.setText(formatLikeCount);
            holder.songCount.setVisibility(View.VISIBLE);
            holder.praiseRate.setVisibility(View.GONE);
        } else {
            if (song.evalShow) {
                holder.praiseRate.setText(context.getString(R.string.melody_praise_rate, song.praiseEvalRate, song.totalEval));
                holder.praiseRate.setVisibility(View.VISIBLE);
            } else {
                holder.praiseRate.setVisibility(View.GONE);
            }
            holder.songCount.setVisibility(View.GONE);
        }


        // Formatted in the default locale with two decimals, so 3.456 becomes 3.46M.
        String s = String.format(Locale.getDefault(), "%.2fM", song.getTotalSize());
        holder.sizeText.setText(s);
        // A download already running in SongDownloader overrides the stored state with 102 and the
        // current progress, so a row bound again mid-download shows it in progress.
        if (SongDownloader.getInstance().isDownloading(song.id)) {
            song.downloadInfo.state = 102;
            song.downloadInfo.flags = SongDownloader.getInstance().getDownloadProgress(song.id);
        }


        // Links the song to the holder now showing it; the link goes stale when the holder is
        // recycled, which refreshSongItem checks by id.
        song.sourceInfo = holder;

        if (song.chorus) {
            holder.singerName.setText(context.getString(R.string.who_launch_chorus, song.artist));
        } else {
            holder.singerName.setText(song.artist);
        }

        // Type 1 songs always show the original tag; other songs show it only when song.original
        // has non-blank text.
        if (song.type == 1) {
            holder.originalTag.setVisibility(View.VISIBLE);
        } else {
            setVisibilityByText(song.original, holder.originalTag);
        }

        setVisibilityByText(song.mel, holder.scoreTag);

        setVisibilityByText(song.ktvMv, holder.mtvTag);

        // Sets the button labels, colours and visibility from the download state before the
        // listeners are attached.
        updateButtonState(holder, song);

        // Listeners are created on every bind, so each one holds the song from the latest bind.
        if (itemClickable) {
            holder.itemView.setOnClickListener(new TabSongOpenClickListener(this, song));
        }

        SongItemClickListener songItemClickListener = new SongItemClickListener(this, song, position);
        holder.playButton.setOnClickListener(songItemClickListener);
        // With chorus enabled and an existing chorus, the chorus button searches chorus details;
        // otherwise it shares the play button's listener.
        if (chorusEnabled && song.haveChorus) {
            holder.chorusButton.setOnClickListener(new ChorusSearchClickListener(this, song));
        } else {
            holder.chorusButton.setOnClickListener(songItemClickListener);
        }
    }

    /**
     * With notifyWholeList the whole list is rebound. Otherwise the holder in song.sourceInfo is
     * used only if the song now at its stored position has the same id, which skips a holder that
     * was recycled to a different song.
     */
    private void refreshSongItem(SongInfo song) {
        if (released) return;
        if (notifyWholeList) {
            notifyDataSetChanged();
        } else {
            SongViewHolder viewHolder = song.sourceInfo;
            if (viewHolder != null) {
                SongInfo s = getItem(viewHolder.position);
                if (song == null || s == null) return;

                if (s.id == song.id) {
                    // The listed song object may not be the one passed in, so it takes over the
                    // new download info before its row is redrawn.
                    s.downloadInfo = song.downloadInfo;
                    updateButtonState(s.sourceInfo, song);
                }
            }
        }
    }

    private void setVisibilityByText(String text, View view) {
        if (text != null && text.trim().length() > 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Holders without a progress bar, such as the header, are skipped. Each state sets the play
     * button's label, colours and progress bar, and every state except the default sets hasChorus,
     * which decides the buttons shown in chorus mode.
     */
    public void updateButtonState(SongViewHolder viewHolder, SongInfo song) {
        if (viewHolder != null && viewHolder.progressBar != null) {
            String buttonText;
            boolean hasChorus = false;
            switch (song.downloadInfo.state) {
                // State 103 takes its label from getTitleResId or getSecondaryTitleResId, with the
                // finished-style background.
                case 103:
                    if (song.chorus) {
                        buttonText = context.getResources().getString(getTitleResId());
                    } else {
                        buttonText = context.getResources().getString(getSecondaryTitleResId());
                    }
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.playButton.setTextColor(0xffffffff);
                    viewHolder.playButton.setBackgroundResource(R.drawable.choose_song_over_bg);
                    hasChorus = true;
                    break;
                // States 101 and 102 offer cancel and show the progress bar.
                case 101:
                case 102:
                    buttonText = context.getResources().getString(R.string.cancel);
                    showDownloadProgress(viewHolder, song);
                    hasChorus = true;
                    break;
                // State 107 shows wait in the red style with no progress bar.
                case 107:
                    buttonText = context.getResources().getString(R.string.wait);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.playButton.setTextColor(0xfff03849);
                    viewHolder.playButton.setBackgroundResource(R.drawable.choose_song_button_red_bg);
                    hasChorus = true;
                    break;
                // Any other state shows a chorus or sing label in the red style.
                default:
                    if (song.chorus) {
                        buttonText = context.getResources().getString(R.string.chorus);
                    } else {
                        buttonText = context.getResources().getString(R.string.sing);
                    }
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.playButton.setTextColor(0xfff03849);
                    viewHolder.playButton.setBackgroundResource(R.drawable.choose_song_button_red_bg);
            }

            viewHolder.playButton.setText(buttonText);

            // In chorus mode only one button shows: chorus details when a chorus exists, the play
            // button while the song is in a non-default state, and otherwise the start-chorus
            // button.
            if (chorusEnabled) {
                if (song.haveChorus) {
                    viewHolder.chorusButton.setText(R.string.search_chorus_details);
                    viewHolder.chorusButton.setVisibility(View.VISIBLE);
                    viewHolder.playButton.setVisibility(View.GONE);
                } else {
                    if (hasChorus) {
                        viewHolder.playButton.setVisibility(View.VISIBLE);
                        viewHolder.chorusButton.setVisibility(View.GONE);
                    } else {
                        viewHolder.chorusButton.setText(R.string.search_chorus_start);
                        viewHolder.playButton.setVisibility(View.GONE);
                        viewHolder.chorusButton.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    /**
     * Acts on the state code the clicked button reports, for the song at this adapter position,
     * header offset included. The download source is set first, so it is recorded even when the
     * click ends in a permission request.
     */
    public void onButtonClick(int buttonType, int position, View view) {
        SongInfo song = getItem(position);
        if (song == null)
            return;
        song.downloadFrom = resolveDownloadType(listType, true);

        AppLog.error("SongInfo", "Data : " + song.downloadFrom + "   " + buttonType);
        switch (buttonType) {
            case 103:
                BaseActivity activity = ((BaseActivity) ActivityStackManager.getInstance().getTopActivity());
                // Write permission is checked only when external storage is mounted; if it is
                // denied, a request is made and this tap is dropped with no pending song, so the
                // user has to tap again.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    int checkPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        activity.requestStoragePermission();
                        return;
                    }
                }
                // A song in state 103 whose file is missing is deleted from MelodyTable and set
                // back to state 100; the row is not redrawn here.
                if (song.isDownloaded(false)) {
                    onSongChosen(song);
                } else {
                    ToastUtil.showShort(R.string.file_not_exist, Gravity.CENTER);
                    MelodyTable.delete("_id=?", new String[]{String.valueOf(song.id)});
                    song.downloadInfo.state = 100;
                }
                break;
            // States 101 and 102 cancel the running download, set state 105 and redraw the row.
            case 101:
            case 102:
                SongDownloader.getInstance().cancelDownload(song);
                song.downloadInfo.state = 105;
                refreshSongItem(song);
                break;
            // State 107 ignores the click.
            case 107:
                break;
            default:
                // For any other state, a file already on disk is inserted into MelodyTable and set
                // to 103 without downloading; otherwise, after the permission check, the download
                // starts in state 101.
                boolean bRet = song.isDownloaded(false);

                if (bRet) {
                    MelodyTable.insert(song.toContentValues());
                    song.downloadInfo.state = 103;
                } else {
                    BaseActivity activity1 = ((BaseActivity) ActivityStackManager.getInstance().getTopActivity());
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        int checkPermission = ContextCompat.checkSelfPermission(activity1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                            activity1.requestStoragePermission();
                            // The song is parked here, and onEventMainThread queues it when the
                            // type 1055 event arrives.
                            waitingPermission = true;
                            pendingSong = song;
                            return;
                        }
                    }
                    song.downloadInfo.state = 101;
                    SongDownloader.getInstance().addDownload(song);
                    reportSongDownload(song);
                }

                refreshSongItem(song);
                break;
        }
    }

    @Override
    public void replaceData(List<SongInfo> data, boolean refresh) {
        // ListDataView entry point: refresh true replaces the list and false appends a page. data
        // has to be non-null for addAll, and unlike replaceSongs no download listeners are
        // detached.
        if(refresh){
            songs.clear();
        }
        songs.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns 1 whatever oldType and limitDownload are; the arguments only appear in the log.
     */
    public static int resolveDownloadType(int oldType, boolean limitDownload) {
        int downType = 1;
        AppLog.error("Chat", "DownloadFromType : " + downType + "   OldType :" + oldType + "   LimitDownload : " + limitDownload);
        return downType;
    }
}
