/*
 * Shows local recordings in a RecyclerView under sticky date headers, where a row can expand into
 * an inline player and, in selection mode, shows a checkbox. Section starts come from each song's
 * recordDate in list order, are recomputed after deletions, and getSectionIndex maps a position
 * back to its header. Expansion and playback state live in each LocalSongInfo's flag and extraInt
 * (0 idle, 1 playing, 2 paused) plus expandedView/expandedSong, so expandItem, collapseItem,
 * playSong and onBindViewHolder must keep these fields in step. Playback runs through a lazily
 * created PopupMediaController and a one-song playlist on the player engine. Deleting a song
 * removes its database row, its file and a sibling "_raw.m4a" file.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.component.MarkedSeekBar;
import com.fenvovan.controller.PopupMediaController;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.service.PlayerService;
import com.fenvovan.util.TimeFormatter;
import com.utils.AppLog;
import com.utils.FileUtils;

import app.sticky.StickyAdapter;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地录音adapter
 */
public class LocalSongAdapter extends BaseRecyclerAdapter<LocalSongAdapter.SongViewHolder>
    implements StickyAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = "da";

    /**
     * Activity used to inflate rows, read resources and start PlayerService.
     */
    final Activity activity;
    /**
     * The caller's list, held by reference, so removals here also change the caller's list.
     */
    private List<LocalSongInfo> songs;
    /**
     * Keys are adapter positions and values are true when checked; a key that is absent reads as
     * unchecked.
     */
    SparseBooleanArray checkedItems;

    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    /**
     * Null until the first playSong call; stopPlayback and collapseItem set it back to null.
     */
    PopupMediaController playController;
    /**
     * Set when playSong starts a new song; stopPlayback does nothing while it is false.
     */
    private boolean serviceStarted;
    /**
     * Prefix placed directly before each row's formatted time by string concatenation.
     */
    private String recordAtTimeFormat;
    private String recordLabel;

    com.fenvovan.widget.ItemClickListener listener;

    /**
     * Decides whether each bound row shows its checkbox.
     */
    private boolean selectionMode ;

    /**
     * Position of the song last started by playSong; -1 means none. playSong compares it to choose
     * between pause, resume and restart.
     */
    private int playingPosition = -1;

    /**
     * The row view currently expanded and its song; expandItem uses them to collapse the previous
     * row before expanding a new one.
     */
    private View expandedView;
    LocalSongInfo expandedSong;

    /**
     * Ascending positions where each date group begins; sectionTitles runs parallel to it. Both
     * stay null when the list is empty at construction.
     */
    private int[] sectionStarts;
    private String[] sectionTitles;

    public LocalSongAdapter(List<LocalSongInfo> songs, Activity activity) {
        this.songs = songs;
        this.activity = activity;
        inflater = LayoutInflater.from(AppApplication.getInstance());
        // Sections are only built for a non-empty list, because computeSectionTitles reads
        // sectionStarts without a null check.
        if(songs.size() > 0) {
            sectionStarts = computeSectionStarts();
            sectionTitles = computeSectionTitles();
        }
        displayOptions = AppApplication.getInstance().getDefaultImageOptions();
        recordAtTimeFormat = activity.getResources().getString(R.string.record_at_time);
        recordLabel = activity.getResources().getString(R.string.record);
        checkedItems = new SparseBooleanArray();
        selectionMode = false;
    }

    /**
     * Converts seconds to zero-padded mm:ss. For example, 125 gives "02:05" and 6000 gives
     * "100:00".
     */
    private String formatDuration(int duration) {
        int mins = duration / 60;
        int secs = duration % 60;
        StringBuffer text = new StringBuffer();
        if(mins < 10) text.append('0');
        text.append(mins).append(':');
        if(secs < 10) text.append('0');
        text.append(secs);
        return text.toString();
    }

    // 按日期计算各组的开始位置
    private int[] computeSectionStarts() {
        // The scan expects songs ordered newest first. A new section starts when a song's time
        // falls before midnight of the current section's day. For example, D 10:00, D 08:00 and
        // D-1 22:00 give dayStart D 00:00, and only the third song is earlier, so the result is
        // [0, 2].
        if(getItemCount() <= 0) return null;
        ArrayList<Integer> positions = new ArrayList<>();
        // Position 0 always opens the first section.
        positions.add(0);
        Date date = songs.get(0).recordDate;
        TimeFormatter formatter = TimeFormatter.getInstance();
        long dayStart = formatter.startOfDayMillis(date);
        for(int i = 1; i < songs.size(); i++) {
            Date modifyDate = songs.get(i).recordDate;
            long time = modifyDate.getTime();
            // A song later than dayStart, meaning out of order, stays in the current section.
            if(dayStart > time) {
                positions.add(i);
                dayStart = formatter.startOfDayMillis(modifyDate);
            }
        }
        int[] sections = new int[positions.size()];
        for(int i = 0; i < positions.size(); i++) {
            sections[i] = positions.get(i);
        }
        return sections;
    }

    /**
     * Each title is the formatted recordDate of the first song in its section; requires
     * sectionStarts to be non-null.
     */
    private String[] computeSectionTitles() {
        int nSections = sectionStarts.length;
        String[] titles = new String[nSections];
        TimeFormatter formatter = TimeFormatter.getInstance();
        for(int i = 0; i < nSections; i++) {
            int index = sectionStarts[i];
            LocalSongInfo item = songs.get(index);
            titles[i] = formatter.formatDate(item.recordDate);
        }
        return titles;
    }

    /**
     * Sends a "stop" action to PlayerService. Any exception from startService is swallowed, and
     * playController is then left as it was.
     */
    private void stopPlayback() {
        if(!serviceStarted) return;
        try {
            Intent service = new Intent(activity, PlayerService.class);
            service.setAction("stop");
            activity.startService(service);
            playController = null;
        } catch(Exception e) {

        }
    }

    public LocalSongInfo getItem(int position) {
        // Out-of-range positions throw from List.get.
        return songs == null ? null : songs.get(position);
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    /**
     * Holder for a sticky date header's text view.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        public HeaderViewHolder(View view) {
            super(view);
            headerText = (TextView) view.findViewById(R.id.item_text);
        }
    }
    /**
     * Caches a song row's subviews. onBindViewHolder stores the holder as the info layout's tag so
     * expandItem can recover it from a view.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {

        public ImageView albumImage;
        public TextView songNameText;
        public TextView singerNameText;
        public TextView timeText;
        public TextView publishText;
        public ImageButton pauseButton;
        public MarkedSeekBar seekBar;
        public ImageView markImage;
        public View ktvTag;
        public TextView progressText;
        public View infoLayout;
        public CheckBox checkBox;


        public SongViewHolder(View itemView) {
            super(itemView);
            albumImage = (ImageView) itemView.findViewById(R.id.singer_img);
            songNameText = (TextView) itemView.findViewById(R.id.tv_songName);
            singerNameText = (TextView) itemView.findViewById(R.id.tv_singerName);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            publishText = (TextView) itemView.findViewById(R.id.tv_publish);
            pauseButton = (ImageButton) itemView.findViewById(R.id.local_pause);
            progressText = (TextView) itemView.findViewById(R.id.time);
            seekBar = (MarkedSeekBar) itemView.findViewById(R.id.mediacontroller_progress);
            markImage = (ImageView) itemView.findViewById(R.id.mark_iv);
            ktvTag = itemView.findViewById(R.id.from_ktv_tv);
            infoLayout = itemView.findViewById(R.id.item_info_layout);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbo_selector);
        }
    }

    /**
     * Deletes every checked song from the list, the database and storage, then leaves selection
     * mode, which also refreshes the list.
     */
    public void deleteChecked() {
        if(checkedItems == null || checkedItems.size() <= 0) return;
        int count = checkedItems.size();
        List<LocalSongInfo> deleted = new ArrayList<>();
        // Songs are gathered first and then removed by object, because removing by index would
        // shift the positions that checkedItems keys refer to.
        for(int i = 0; i < count; ++i) {
            if(checkedItems.valueAt(i)) {
                int index = checkedItems.keyAt(i);
                LocalSongInfo songInfo = getItem(index);
                deleted.add(songInfo);
            }
        }
        for(LocalSongInfo songInfo : deleted) {
            // Playback stops when the expanded song is among those deleted.
            if(expandedSong == songInfo) {
                stopPlayback();
            }
            songs.remove(songInfo);
            LocalSongTable.delete(songInfo.id, songInfo.path);
            File file = new File(songInfo.path);
            if (file.exists()) {
                file.delete();
            }
            if (!TextUtils.isEmpty(songInfo.path)) {
                // Replaces the last four characters of the path, for example "/a/song.m4a" becomes
                // "/a/song_raw.m4a".
                String pcmPath = songInfo.path.substring(0, songInfo.path.length()-4) + "_raw.m4a";
                FileUtils.deletePath(pcmPath);
            }
        }
        // Sections are rebuilt only while songs remain.
        if (songs.size() > 0) {
            sectionStarts = computeSectionStarts();
            sectionTitles = computeSectionTitles();
        }
        checkedItems.clear();
        deleted.clear();
        // setSelectionMode calls notifyDataSetChanged, which redraws the rows after the removals.
        setSelectionMode(false);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Every row in a section shares this id, so the sticky header groups them. For example,
        // section 2 gives 2 + 256 = 258.
        return getSectionIndex(position) + 64*4;
    }

    /**
     * Scans for the first section start greater than the position and returns the section before
     * it. With starts [0,3,7], position 0 gives 0, position 5 gives 1, and position 9 falls past
     * every start and gives 2.
     */
    public int getSectionIndex(int position) {
        for(int i = 0; i < sectionStarts.length; i++) {
            if(position < sectionStarts[i]) {
                return i-1;
            }
        }
        return sectionStarts.length-1;
    }


    /**
     * Removes one song by position, rebuilds sections before notifying, and deletes the same
     * database row and files as deleteChecked.
     */
    public void removeItem(int position) {
        LocalSongInfo songInfo = songs.remove(position);
        if(expandedSong == songInfo) {
            stopPlayback();
        }
        if (songs.size() > 0) {
            sectionStarts = computeSectionStarts();
            sectionTitles = computeSectionTitles();
        }

        LocalSongTable.delete(songInfo.id, songInfo.path);
        File file = new File(songInfo.path);
        if (file.exists()) {
            file.delete();
        }
        if (!TextUtils.isEmpty(songInfo.path)) {
            String pcmPath = songInfo.path.substring(0, songInfo.path.length()-4) + "_raw.m4a";
            FileUtils.deletePath(pcmPath);
        }
        notifyDataSetChanged();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // There is only one row type, so the view type argument is ignored.
        View view = LayoutInflater.from(activity).inflate(R.layout.local_song_item, parent, false);
        return new SongViewHolder(view);
    }

    /**
     * The listener receives the live, now empty, array.
     */
    public void clearCheckedItems() {
        checkedItems.clear();
        notifyDataSetChanged();
        if(selectionListener != null) {
            selectionListener.onCheckedItemsChanged(checkedItems);
        }
    }

    /**
     * Marks the song as playing (extraInt 1) and shows the pause icon.
     */
    private void showPlaying(LocalSongInfo songInfo, SongViewHolder item) {
        songInfo.extraInt = 1;
        item.pauseButton.setImageResource(R.drawable.pause_icon);
        AppLog.debug(TAG, "itemPlay");
    }

    @Override
    public void onBindViewHolder(SongViewHolder viewHolder, int i) {
        LocalSongInfo songInfo = songs.get(i);
        // Subtitle is the record-at prefix followed directly by the formatted record time.
        String text = recordAtTimeFormat;
        TimeFormatter formatter = TimeFormatter.getInstance();
        String timeText = formatter.formatTime(songInfo.recordDate);
        text += timeText;
        viewHolder.singerNameText.setText(text);

        // recordModel chooses the tag icon: 2 and 3 share one icon, while 4 and 1 each have their
        // own. Any other model shows a tag only when id is 0 and hides it otherwise.
        switch (songInfo.recordModel) {
            case 2:
                viewHolder.markImage.setVisibility(View.VISIBLE);
                viewHolder.markImage.setImageResource(R.drawable.ic_tag_coo);
                break;
            case 3:
                viewHolder.markImage.setVisibility(View.VISIBLE);
                viewHolder.markImage.setImageResource(R.drawable.ic_tag_coo);
                break;
            case 4:
                viewHolder.markImage.setImageResource(R.drawable.ic_tag_fragment);
                viewHolder.markImage.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.markImage.setImageResource(R.drawable.ic_tag_mv);
                viewHolder.markImage.setVisibility(View.VISIBLE);
                break;
            default:
                if(songInfo.id == 0) {
                    viewHolder.markImage.setVisibility(View.VISIBLE);
                    viewHolder.markImage.setImageResource(R.drawable.ic_tag_cantata);
                } else {
                    viewHolder.markImage.setVisibility(View.GONE);
                }
                break;
        }

        // fromWhere 1 shows the ktvTag view; every other value hides it.
        if (songInfo.fromWhere == 1) {
            viewHolder.ktvTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ktvTag.setVisibility(View.GONE);
        }

        viewHolder.songNameText.setText(songInfo.name);

        final View item = viewHolder.itemView;
        String duration = formatDuration(songInfo.duration);
        viewHolder.timeText.setText(duration);
        bindPublishState(viewHolder.publishText, songInfo.publish, songInfo);

        // Idle songs show the full duration. Otherwise the text comes from
        // playController.resetPlayButton when a controller exists, and a recycled view keeps its
        // old text when none does.
        if(songInfo.extraInt == 0) {
            viewHolder.progressText.setText(duration);
        } else {
            if (playController != null) {
                viewHolder.progressText.setText(playController.resetPlayButton());
            }
        }

        // flag marks the expanded row, which gets the player area, a grey background and an
        // info-layout click handler. Collapsed rows drop these handlers so a recycled holder does
        // not keep another row's listeners.
        if (songInfo.flag) {
            item.findViewById(R.id.item_play_layout).setVisibility(View.VISIBLE);
            item.findViewById(R.id.item_info_layout).setClickable(true);
            item.findViewById(R.id.item_info_layout).setOnClickListener(new ParentClickListener(this));
            AppLog.debug(TAG, "mController isExpand");
            item.setBackgroundColor(Color.LTGRAY);
            bindPlayButton(viewHolder, songInfo, i);
        } else {
            item.findViewById(R.id.item_play_layout).setVisibility(View.GONE);
            item.setBackgroundColor(Color.WHITE);
            viewHolder.pauseButton.setOnClickListener(null);
            item.findViewById(R.id.item_info_layout).setOnClickListener(null);
            item.findViewById(R.id.item_info_layout).setClickable(false);
        }

        // Only the playing state (1) shows the pause icon; idle and paused rows show the play
        // icon.
        if (songInfo.extraInt == 1) {
            viewHolder.pauseButton.setImageResource(R.drawable.pause_icon);
        } else {
            viewHolder.pauseButton.setImageResource(R.drawable.play_icon);
        }

        // A new listener is made on every bind so it captures this row's current position.
        item.setOnClickListener(new LocalSongItemClickListener(this, i));

        // Lets expandItem and the click listeners get the holder back from the info layout.
        viewHolder.infoLayout.setTag(viewHolder);
        viewHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        viewHolder.checkBox.setChecked(checkedItems.get(i));
        viewHolder.checkBox.setOnClickListener(new CheckChangeListener(this, viewHolder, i));
        // A prelude mark appears only for ratios strictly between 0 and 0.5. clearMarks runs first
        // so a recycled bar drops marks left from an earlier row.
        float ratio = songInfo.preludeRatio;
        viewHolder.seekBar.clearMarks();
        if(ratio > 0 && ratio < 0.5f) {
            viewHolder.seekBar.setMarketColor(0xC3FF7A7A);
            viewHolder.seekBar.addMark(songInfo.preludeRatio);
        }
        item.setOnLongClickListener(new LongClickListener(this));
    }

    /**
     * Checks every position from 0 to count-1, then refreshes and reports the array to the
     * listener.
     */
    public void selectAll() {
        int count = getItemCount();
        for(int i = 0; i < count; ++i) {
            checkedItems.put(i, true);
        }
        notifyDataSetChanged();
        if(selectionListener != null) {
            selectionListener.onCheckedItemsChanged(checkedItems);
        }
    }

    /**
     * Returns the live array, not a copy, so changes to it affect the adapter.
     */
    public SparseBooleanArray getCheckedItems() {
        return checkedItems;
    }

    /**
     * Clears checks and the mode flag and stops playback. Unlike setSelectionMode, it does not
     * notify the adapter itself.
     */
    public void exitSelectionMode() {
        if(checkedItems != null) {
            checkedItems.clear();
        }
        selectionMode = false;
        if(playController != null) {
            playController.stopPlayback();
        }
        stopPlayback();
    }

    public void setListener(com.fenvovan.widget.ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Toggles expansion: tapping the expanded row collapses it. Otherwise the previously expanded
     * row's views and song state are reset directly, without a rebind, before this row is
     * expanded.
     */
    public void expandItem(View itemView, int position) {
        if (itemView == null) return;
        LocalSongInfo songInfo = songs.get(position);
        // Any current playback is paused before either branch runs.
        if (playController != null) {
            playController.pausePlayback();
        }

        if (songInfo.flag) {
            collapseItem(itemView, songInfo);
        } else {
            if (expandedView != null) {
                expandedView.findViewById(R.id.item_play_layout).setVisibility(View.GONE);
                expandedView.findViewById(R.id.item_info_layout).setOnClickListener(null);
                expandedView.findViewById(R.id.item_info_layout).setClickable(false);
                expandedSong.flag = false;
                expandedSong.extraInt = 0;
                // The holder comes from the tag set in onBindViewHolder.
                SongViewHolder viewHolder = (SongViewHolder) expandedView.findViewById(R.id.item_info_layout).getTag();
                viewHolder.seekBar.setProgress(0);
                viewHolder.pauseButton.setImageResource(R.drawable.play_icon);
                viewHolder.progressText.setText(formatDuration(expandedSong.duration));
                expandedView.setBackgroundColor(Color.WHITE);
            }
            expandedView = itemView;
            expandedView.setBackgroundColor(Color.LTGRAY);
            expandedSong = songs.get(position);
            SongViewHolder viewHolder = (SongViewHolder) expandedView.findViewById(R.id.item_info_layout).getTag();

            expandedView.findViewById(R.id.item_info_layout).setOnClickListener(new LocalSongClickListener(this, songInfo, viewHolder, itemView));
            expandedView.findViewById(R.id.item_play_layout).setVisibility(View.VISIBLE);
            expandedSong.flag = true;

            bindPlayButton(viewHolder, songInfo, position);
        }
    }

    /**
     * Collapses a row and resets its song to idle. expandedSong is not cleared here. The
     * controller and service are stopped only when a controller exists, and the controller is then
     * discarded.
     */
    void collapseItem(View itemView, LocalSongInfo songInfo) {
        AppLog.error("Chat", "Close View ");
        itemView.findViewById(R.id.item_play_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.item_info_layout).setOnClickListener(null);
        itemView.findViewById(R.id.item_info_layout).setClickable(false);
        itemView.setBackgroundColor(Color.WHITE);
        expandedView = null;
        songInfo.flag = false;
        songInfo.extraInt = 0;
        if (playController != null) {
            playController.stopPlayback();
            stopPlayback();
            playController = null;
        }
    }

    /**
     * The pause button click goes to a listener holding this row's holder, position and song.
     */
    private void bindPlayButton(SongViewHolder viewHolder, LocalSongInfo songInfo, int postion) {
        viewHolder.pauseButton.setOnClickListener(new LocalSongPlayClickListener(this, viewHolder, postion, songInfo));
    }

    /**
     * Handles three cases. If the same position is playing, playback pauses. If the controller is
     * paused on that position, playback resumes. Otherwise a one-song playlist is built and the
     * player starts. For example, a first tap on row 3 starts it (playingPosition -1 to 3), a
     * second tap pauses it, and a third resumes it.
     */
    public void playSong(SongViewHolder item, int position, LocalSongInfo songInfo) {
        EventBus.getDefault().post(new EventMessage2(2097));
        // An existing controller is reused and moved to anchor on this row.
        if (playController != null) {
            playController.setAnchorView(item.itemView);
        } else {
            playController = new PopupMediaController(activity, item.itemView);
            AppApplication.getInstance().getAccountModel().setPlayerListener((PlayerListener) null);
        }
        // The callback is replaced on every call with one bound to this row.
        playController.setCallback(new DeleteConfirmCallback(this, position, songInfo, item), position);
        if(songInfo.extraInt == 1 && playingPosition == position) {
            playController.pausePlayback();
            showPaused(songInfo, item);
        } else if (playController.isPaused()
            && playingPosition == position) {
            playController.resumePlayback();
            showPlaying(songInfo, item);
        } else {
            // Recorded before starting so later taps on this row pause or resume instead of
            // restarting.
            playingPosition = position;
            AppApplication.getInstance().getAccountModel().setPlayerListener((PlayerListener) null);
            Playlist playlist = new Playlist();
            SongSummary songSummary = new SongSummary();
            songSummary.id = songInfo.id;
            songSummary.nick = songInfo.name;
            songSummary.mp3Path = songInfo.path;
            playlist.addSongSummary(songSummary);
            AppApplication.getInstance().getAccountModel().getPlayerEngine().setPlaylist(playlist);
            showPlaying(songInfo, item);
            serviceStarted = true;
            playController.startPlayer();
            playController.showWithTimeout();
        }
    }

    /**
     * Marks the song as paused (extraInt 2) and shows the play icon.
     */
    void showPaused(LocalSongInfo songInfo, SongViewHolder item) {
        songInfo.extraInt = 2;
        item.pauseButton.setImageResource(R.drawable.play_icon);
        AppLog.debug(TAG, "itemPause");
    }


    /**
     * Type 0 shows a red publish button that can be clicked, 1 shows published and 2 shows
     * publishing, both without a click handler. Any other type leaves the view as it was recycled.
     */
    public void bindPublishState(TextView textView, int type, LocalSongInfo songInfo) {
        AppLog.error("Chat", "Flag : " + type);
        if(type == 0) { //type = 0
            textView.setBackgroundResource(R.drawable.choose_song_button_red_bg);
            textView.setTextColor(activity.getResources().getColor(R.color.actionbar_bg));
            textView.setText(R.string.publish);
            textView.setOnClickListener(new SongCommitClickListener(this, songInfo));
        } else if(type ==1) { //type = 1
            textView.setText(R.string.published);
            textView.setTextColor(activity.getResources().getColor(R.color.defined_light_black));
            textView.setBackgroundColor(0);
            textView.setOnClickListener(null);
        } else if (type == 2) { //type = 2
            textView.setText(R.string.publishing);
            textView.setTextColor(activity.getResources().getColor(R.color.defined_light_black));
            textView.setBackgroundColor(0);
            textView.setOnClickListener(null);
        }
    }


    /**
     * Headers
     */

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // Inflated with the parent's context, unlike song rows, which use the activity.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.local_song_item_header, viewGroup, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header text is the title of the section containing this position, followed by
        // recordLabel.
        int sectionIndex = getSectionIndex(position);
        String title = sectionTitles[sectionIndex];
        ((HeaderViewHolder)viewHolder).headerText.setText(title+ recordLabel);
    }


    /**
     * Selection callbacks; this class calls onCheckedItemsChanged from clearCheckedItems and
     * selectAll.
     */
    public interface SongSelectionListener {
        void onSelectionModeChanged(boolean selectionMode);
        void onItemCheckChanged(int index, boolean checked);
        void onCheckedItemsChanged(SparseBooleanArray checkedItems);
    }

    /**
     * Null until setSelectionListener is called; each use checks it first.
     */
    SongSelectionListener selectionListener;

    public void setSelectionListener(SongSelectionListener listener) {
        this.selectionListener = listener;
    }

}
