/*
 * Shows the current track list in a full-width dialog docked at the bottom, 300 dp tall, with a
 * title, a play-mode hint and a button that cycles the play mode. Start-up values come from the
 * arguments written by newInstance. Afterwards the list changes through EventBus messages: 2044
 * moves the selection and 2048 replaces the list. For fromType 1 it also changes through
 * song._getUserSongList pages delivered to onData. Each page ends in the 2064 handler, which
 * stores hasMoreData, reports it to a HasMoreListener activity and turns pull-up paging on or off.
 * The EventBus and ApiClient registrations made in onCreate are both released in onDismiss.
 */
package com.fenvovan.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.UserInfoActivity;
import com.fenvovan.adapter.SongListAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerView;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.musicbox.PlayListManager;
import com.fenvovan.musicbox.SongListCommand;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.SongListHelper;
import com.utils.CacheHelper;
import com.utils.RecyclerHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Bottom-docked dialog listing the current tracks with play-mode switching. When fromType is 1 it
 * loads further pages from song._getUserSongList; otherwise paging is handed off through
 * EventPoster.postSourceEvent.
 */
public class JudgeSongListDialog extends BaseCustomDialog implements View.OnClickListener,
        SongListAdapter.OnItemClickListener, PullToRefreshBase.OnRefreshListener<RecyclerView>, ApiClient.DataListener {
    /**
     * Implemented by the host activity to learn each new hasMoreData value; onAttach picks it up.
     */
    public interface HasMoreListener {
        void onHasMoreChanged(boolean hasMore);
    }

    /**
     * Null unless the host activity implements HasMoreListener.
     */
    private HasMoreListener listener;
    /**
     * Dialog height in dp, converted with dpToPx in onCreate.
     */
    private final int dialogHeight=300;
    /**
     * 播放列表
     */
    private List tracks;
    private RecyclerView recyclerView;
    /**
     * Null until onViewCreated, so the 2044 handler checks it before use.
     */
    private SongListAdapter adapter;

    /**
     * 当前播放歌曲的位置
     */
    private int selectedPosition;
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static String playingPositionKey = "PlayingPosition";
    private static String dataKey = "Data";
    private static String playModeKey = "PlayMode";
    private static String showRefreshKey = "ShowRefresh";
    private static String fromTypeKey = "FromType";
    private static String hasMoreDataKey = "HasMoreData";

    /**
     * This class itself only ever sets NORMAL or REPEAT; applyWindowParams maps any other mode to
     * index 0.
     */
    private Playlist.PlaylistPlaybackMode playMode;

    private boolean showRefresh;

    private TextView titleView;
    private TextView subtitleView;
    private FrameLayout refreshLayout;
    private ImageButton playModeButton;
    private TypedArray playModeIcons;
    private String[] playModeHints;
    /**
     * 1 enables this dialog's own paging and 7 takes the title from PlayListManager's request;
     * other values go to SongListHelper for the title.
     */
    private int fromType;

    private boolean hasMoreData;

    private PullToRefreshRecyclerView pullToRefreshView;

    private ApiClient requestManager;

    /**
     * Cache keys built in onCreate from the first track owner's uid; onData writes the adapter
     * items, the request URL and the pull mode under them.
     */
    private String dataCacheKey;
    private String tagCacheKey;
    private String haveDataCacheKey;
    /**
     * Next page number to fetch. It starts at the number of full or partial pages already held and
     * rises by one for each non-empty page in onData.
     */
    private int requestPage;

    private final int initialPageSize = 10;
    /**
     * A reply of exactly this many items is taken to mean more pages may follow.
     */
    private final int pageSize = 15;
    /**
     * Index of playMode into playModeHints and playModeIcons: NORMAL and every unlisted mode give
     * 0, REPEAT gives 1.
     */
    private int applyWindowParams() {
        int infoIndex=0;
        switch (playMode) {
            case NORMAL:
                break;
            case REPEAT:
                infoIndex = 1;
                break;
        }
        return infoIndex;
    }

    /**
     * A null list counts as 0 tracks.
     */
    private int getTrackCount() {
        return tracks == null ? 0 : tracks.size();
    }

    /**
     * The uid of the first track's owner, whose song list the pages come from. Returns 0 when
     * tracks is null or empty.
     */
    private int getFirstSongId(){
        if(tracks!=null&&tracks.size()>0){
            TrackInfo trackInfo = (TrackInfo) tracks.get(0);
            return trackInfo.getSongSummary().uid;
        }else{
            return 0;
        }
    }

    /**
     * For fromType 7 the title is the command title plus the count, e.g. "Hits(12)" for 12 tracks;
     * if there is no command, the old title stays. Other types pass the first track's nick (null
     * when the list is empty or the item is not a TrackInfo) to SongListHelper. The subtitle
     * always follows the play mode.
     */
    private void updateTitle() {
        int trackCount = getTrackCount();
        if(fromType == 7){
            SongListCommand songListCommand = PlayListManager.getInstance().getRequest();
            if(songListCommand!=null){
                String formatArgs = String.format(Locale.getDefault(), "%s(%d)", songListCommand.getTitle(), trackCount);
                titleView.setText(formatArgs);
            }
        }else {
            String playerName = null;
            if(tracks!=null&&tracks.size()>0) {
                Object track = tracks.get(0);
                if (track != null && track instanceof TrackInfo) {
                    TrackInfo trackInfo = (TrackInfo) track;
                    playerName = trackInfo.getSongSummary().nick;
                }
            }
            titleView.setText(SongListHelper.buildSongListTitle(getActivity(),fromType, trackCount,playerName));
        }
        subtitleView.setText(playModeHints[applyWindowParams()]);
    }

    /**
     * Needs recyclerView, so it is only valid after onViewCreated.
     */
    private void scrollToSelected() {
        recyclerView.scrollToPosition(selectedPosition);
    }

    /**
     * trackInfos must be an ArrayList of Parcelable items, since it is cast and stored with
     * putParcelableArrayList. The mode is stored by name and rebuilt with valueOf in onCreate, so
     * playbackMode must not be null.
     */
    public static JudgeSongListDialog newInstance( int fromType,List trackInfos, int position, Playlist.PlaylistPlaybackMode playbackMode, boolean hasMoreData, boolean showRefreshBtn) {
        JudgeSongListDialog d = new JudgeSongListDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(dataKey, (ArrayList) trackInfos);
        args.putInt(playingPositionKey, position);
        args.putString(playModeKey, playbackMode.name());
        args.putBoolean(showRefreshKey, showRefreshBtn);
        args.putInt(fromTypeKey, fromType);
        args.putBoolean(hasMoreDataKey, hasMoreData);
        d.setArguments(args);
        return d;
    }

    /**
     * Child 0 is shown while a refresh runs and child 1 otherwise. refreshLayout must have at
     * least two children and must already be set by onViewCreated.
     */
    private void setRefreshVisible(boolean visible) {
        ViewGroup viewGroup = refreshLayout;
        if (visible) {
            viewGroup.getChildAt(0).setVisibility(View.VISIBLE);
            viewGroup.getChildAt(1).setVisibility(View.GONE);
        } else {
            viewGroup.getChildAt(0).setVisibility(View.GONE);
            viewGroup.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any mode other than 0 or 1 leaves playMode unchanged.
     */
    private void setPlayMode(int mode) {
        if (mode == 0) {
            playMode = Playlist.PlaylistPlaybackMode.NORMAL;
        } else if (mode == 1) {
            playMode = Playlist.PlaylistPlaybackMode.REPEAT;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {

    }

    /**
     * Pages are fetched here only for fromType 1 while no UserInfoActivity is on the stack;
     * otherwise the request is handed off via postSourceEvent. The request sends the first track's
     * owner uid, pageSize, requestPage and the current item count. With no tracks, nothing is
     * requested.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
        if(fromType!= 1||ActivityStackManager.getInstance().hasActivityNamed(UserInfoActivity.class.getName())){
            EventPoster.postSourceEvent(fromType);
            return;
        }
        if(tracks!=null&&tracks.size()>0) {
            TrackInfo trackInfo = (TrackInfo) tracks.get(0);
            requestManager.getUserSongList("", trackInfo.getSongSummary().uid, pageSize, requestPage, adapter.getItemCount(), 1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as listener only if it implements HasMoreListener; otherwise
        // listener stays null and 2064 updates are not reported.
        if(activity!=null&&activity instanceof HasMoreListener) {
            try {
                listener = (HasMoreListener) activity;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close dismisses. Either refresh control shows the refreshing child and posts 2047; the
        // 2048 handler later hides that child again. The mode button cycles playMode.
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.fl_refresh:
            case R.id.ibtn_refresh:
                setRefreshVisible(true);
                EventBus.getDefault().post(new EventMessage3(2047, null));
                break;
            case R.id.img_play_mode:
                switchPlayMode(true);
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen width by dialogHeight dp, docked at the bottom.
        int widthPixels = getDisplayMetrics().widthPixels;
        setSize(widthPixels,dpToPx(dialogHeight));
        setGravity(Gravity.BOTTOM);
        if (getArguments() != null) {
            Bundle args = getArguments();
            selectedPosition = args.getInt(playingPositionKey);
            tracks = args.getParcelableArrayList(dataKey);
            playMode = Playlist.PlaylistPlaybackMode.valueOf(args.getString(playModeKey));
            showRefresh = args.getBoolean(showRefreshKey, false);
            fromType = args.getInt(fromTypeKey);
            hasMoreData = args.getBoolean(hasMoreDataKey);
        }
        // With no tracks getFirstSongId gives 0, so the keys contain _0_ before the class name,
        // e.g. song._getUserSongList_0_JudgeSongListDialog.
        dataCacheKey = "song._getUserSongList_"+getFirstSongId() +"_"+JudgeSongListDialog.class.getSimpleName();
        tagCacheKey = "song._getUserSongList_Tag_"+getFirstSongId() +"_"+JudgeSongListDialog.class.getSimpleName();
        haveDataCacheKey = "song._getUserSongList_Have_Data_"+getFirstSongId() +"_"+JudgeSongListDialog.class.getSimpleName();
        Resources resources = getResources();
        playModeIcons = resources.obtainTypedArray(R.array.play_mode_array);
        playModeHints = resources.getStringArray(R.array.song_mode_hint_array);
        // Registered here and released in onDismiss.
        EventBus.getDefault().register(this);
        requestManager = ApiClient.getInstance();
        // The listener is registered for the song._getUserSongList command; onData still checks
        // cmd before using the results.
        ApiRequest request = new ApiRequest();
        request.addCommand("song._getUserSongList");
        requestManager.registerListener(this, request);
        if(fromType == 1){
            // Pages already held, rounded up: 20 tracks with pageSize 15 give 1 + 1 = 2, 15 tracks
            // give 1, and none give 0.
            requestPage = getTrackCount()/pageSize+(getTrackCount() %pageSize > 0 ? 1 : 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_home_recommend, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Undoes both registrations from onCreate; requestManager is cleared so that it is
        // released only once.
        EventBus.getDefault().unregister(this);
        if (requestManager != null) {
            requestManager.unregisterListener(this);
            requestManager = null;
        }
    }

    public void onEventMainThread(EventMessage3 event) {
        int code = event.type;
        switch (code) {
            // Moves the highlight to the int position in event.data; the event is ignored before
            // the adapter exists.
            case 2044:
                if (adapter != null) {
                    selectedPosition = (int) event.data;
                    adapter.setSelectedPosition(selectedPosition);
                    scrollToSelected();
                }
                break;
            // Always hides the refreshing child. Non-null data replaces both tracks and the
            // adapter items and resets the selection to the first row.
            case 2048:
                setRefreshVisible(false);
                if(event.data!=null) {
                    selectedPosition = 0;
                    tracks = (List) event.data;
                    adapter.setItems((List) event.data);
                    adapter.setSelectedPosition(selectedPosition);
                    updateTitle();
                    scrollToSelected();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_refresh_layout);
        // Pull-up paging is on only while hasMoreData is true; this class never enables pull-down.
        pullToRefreshView.setMode(hasMoreData?PullToRefreshBase.Mode.PULL_FROM_END:PullToRefreshBase.Mode.DISABLED);
        pullToRefreshView.setOnRefreshListener(this);
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setVerticalScrollBarEnabled(true);
        RecyclerHelper.setupWrapLinear(recyclerView,false);
        ((LinearLayoutManager)recyclerView.getLayoutManager()).setSmoothScrollbarEnabled(true);
        // The adapter starts from the tracks list and selection read in onCreate.
        adapter = new SongListAdapter(tracks, selectedPosition);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // An alpha of 10 out of 255 leaves the divider faint.
        findView(R.id.head_divider).getBackground().setAlpha(10);
        findView(R.id.tv_close).setOnClickListener(this);
        refreshLayout = (FrameLayout) view.findViewById(R.id.fl_refresh);
        // INVISIBLE keeps the refresh control's space when refresh is not offered.
        refreshLayout.setVisibility(showRefresh ? View.VISIBLE : View.INVISIBLE);
        refreshLayout.setOnClickListener(this);
        // Starts on child 1, the idle state.
        setRefreshVisible(false);
        if (showRefresh) {
            // The second child gets its own click listener only when refresh is offered.
            refreshLayout.getChildAt(1).setOnClickListener(this);
        }

        titleView = (TextView) view.findViewById(R.id.tv_primary_title);
        subtitleView = (TextView) view.findViewById(R.id.tv_secondary_title);
        // titleView and subtitleView must be assigned before this call.
        updateTitle();

        playModeButton = (ImageButton) view.findViewById(R.id.img_play_mode);
        // With false it only sets the icon for the current mode, without changing or posting the
        // mode.
        switchPlayMode(false);
        playModeButton.setOnClickListener(this);

        scrollToSelected();
    }

    @Override
    protected int getThemeType() {
        return 1;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only reports the tapped position as 2045; selectedPosition here changes only when a 2044
        // or 2048 event arrives.
        EventBus.getDefault().post(new EventMessage3(2045, position));
    }

    /**
     * When next is true, it moves to the following mode index and wraps at the number of icons.
     * With two icons, REPEAT (1) gives 2, which wraps to 0, NORMAL. It then refreshes the title
     * and posts the new mode. The icon is set in both cases.
     */
    private void switchPlayMode(Boolean next) {
        if (next) {
            int mode = applyWindowParams() + 1;
            setPlayMode(mode == playModeIcons.length() ? 0 : mode);
            updateTitle();
            EventPoster.postPlaybackModeUpdated(playMode);
        }
        playModeButton.setImageDrawable(playModeIcons.getDrawable(applyWindowParams()));
    }

    /**
     * 2064 data is "fromType,hasMore", e.g. "1,true". The first field must parse as an int but is
     * otherwise unused, and any second field other than "true" (ignoring case) means no more data.
     * Ends the running refresh and enables or disables pull-up; onData also calls this
     * directly.
     */
    public void onEventMainThread(EventMessage2 event) {
        switch (event.type) {
            case 2064:
                Object data = event.data;
                if(data == null){
                    return;
                }
                String[] d = data.toString().split(",");
                Integer.parseInt(d[0]);
                boolean hasMoreData = Boolean.parseBoolean(d[1]);
                JudgeSongListDialog.this.hasMoreData = hasMoreData;
                if (listener != null) {
                    listener.onHasMoreChanged(hasMoreData);
                }
                adapter.notifyDataSetChanged();
                updateTitle();
                pullToRefreshView.onRefreshComplete();
                pullToRefreshView.setMode(hasMoreData?PullToRefreshBase.Mode.PULL_FROM_END:PullToRefreshBase.Mode.DISABLED);
                break;
        }
    }

    @Override
    public void onData(String requestURL, Object results) {
        // Replies are matched by the cmd parameter of the request URL; a URL that parses to null
        // is ignored.
        final Map<String, String> requestParams = requestManager.parseParams(requestURL);
        if (requestParams == null) {
            return;
        }
        String cmd = requestParams.get("cmd");
        if (cmd.equals("song._getUserSongList")) {
            List<WorkInfo> workInfos = (List<WorkInfo>) results;
            if (workInfos != null && workInfos.size() > 0) {
                com.fenvovan.model.PlayerController player = null;
                boolean isCanPull = false;
                // Only a full page keeps pull-up enabled: 15 items give true, 14 give false.
                if (workInfos.size() == pageSize) {
                    isCanPull = true;
                }
                // Each song is appended to the player engine's playlist when the account model,
                // its engine and the playlist all exist; the adapter is not changed in this loop.
                for(WorkInfo workInfo:workInfos){
                    player = AppApplication.getInstance().getAccountModel();
                    if (player != null && player.getPlayerEngine() != null) {
                        if (player.getPlayerEngine().getPlaylist() != null) {
                            player.getPlayerEngine().getPlaylist().addSongSummary(workInfo.song);
                        }
                    }
                }
                // Advances the page only for a non-empty reply, then runs the 2064 handler
                // directly with "fromType,isCanPull", e.g. "1,true".
                requestPage++;
                onEventMainThread(new EventMessage2(2064,fromType+","+isCanPull));
            }
            // The cache is written even for an empty reply, as long as the adapter has items. It
            // holds every adapter item as a WorkInfo, the request URL and the current pull mode
            // name.
            List<WorkInfo> dropItems = new ArrayList<>();
            if (adapter != null && adapter.getItemCount() > 0) {
                List<TrackInfo> items = adapter.getItems();
                for (TrackInfo item : items) {
                    WorkInfo workInfo = new WorkInfo();
                    workInfo.song = item.getSongSummary();
                    // Marks the cached item that is the selected one; selectedPosition must be a
                    // valid adapter index.
                    workInfo.recorded = ((TrackInfo) adapter.getItems().get(selectedPosition)).getSongSummary().id == item.getSongSummary().id;
                    dropItems.add(workInfo);
                }
                CacheHelper.putObject(getContext(),dataCacheKey,dropItems);
                CacheHelper.putString(getContext(),tagCacheKey,requestURL);
                CacheHelper.putString(getContext(),this.haveDataCacheKey,pullToRefreshView.getMode().name());
            }
        }
        // Ends the refresh indicator for every reply, including other commands and empty pages.
        pullToRefreshView.onRefreshComplete();
    }

    @Override
    public void onError(String requestURL, HttpError error) {
        // Null before the view exists.
        if(pullToRefreshView!=null){
            pullToRefreshView.onRefreshComplete();
        }
    }

}
