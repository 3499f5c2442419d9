/*
 * Runs the song tab. init builds a list whose header holds a search bar, category buttons and a
 * play button, fills it from a paged loader's cache and hands loading to a pull-to-refresh
 * presenter. onClick opens the matching song activity with the caller's from type, or opens the
 * playing work. Two handlers on the default EventBus refresh the list, queue a refresh task,
 * animate the playing button and scroll to the top. The constructor registers on the bus; init
 * must run before release, which unregisters and releases the adapter, presenter and download
 * listener.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

import app.task.BaseTask;
import app.task.TaskManager;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.ChooseChorusActivity;
import com.fenvovan.activity.ChosenSongActivity;
import com.fenvovan.activity.HotSongActivity;
import com.fenvovan.activity.MelodySearch;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.fragments.SongFragment;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.source.PagedDataLoader;
import com.fenvovan.singer.SingerCategory;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.widget.LoadStatusView;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SongTabController extends EventBusHolder implements View.OnClickListener {

    private static final String TAG = "ub";
    TabSongListAdapter adapter;
    private ImageButton musicPlayingButton;
    private PtrPresenterImpl refreshController;

    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    /**
     * One task instance is reused for every 1036 event and is queued only while it is not running.
     */
    private BaseTask playingListener = new DebouncedRefreshTask(this);
    EventBus eventBus;

    private DownloadStateListener loadHelper;

    private View hotSearchLayout;

    /**
     * Zero and non-zero differ: 0 shows the header's item row, sets the adapter flag and always
     * passes needLoad true. The value is also forwarded to every activity opened from here.
     */
    private int fromType;
    BaseFragment fragment;

    /**
     * Registration happens at once, so events can arrive before init; 2033 and 2034 use
     * musicPlayingButton, which only init sets.
     */
    public SongTabController(BaseFragment fragment, int from_type) {
        this.fragment = fragment;
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        fromType = from_type;
    }

    /**
     * Scrolls first, then refreshes; each step is skipped when init has not yet built its object.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (refreshController != null) {
            refreshController.refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Every category button passes fromType as key_from_type to the activity it opens.
        switch (v.getId()) {
            case R.id.btn_hot_song:
                // 最热
                NewUserStats.trackEventWithLabel("选择歌曲页面相关", "点击最热次数");
                Intent i = new Intent(v.getContext(), HotSongActivity.class);
                i.putExtra("key_from_type", fromType);
                ActivityStackManager.startTopActivity(i);
                break;
            case R.id.btn_chorus_song:
                // 合唱
                NewUserStats.trackEventWithLabel("选择歌曲页面相关", "点击合唱次数");
                Intent it = new Intent(v.getContext(), ChooseChorusActivity.class);
                it.putExtra("key_from_type", fromType);
                ActivityStackManager.startTopActivity(it);
                break;
            case R.id.btn_singer_song:
                NewUserStats.trackEventWithLabel("选择歌曲页面相关", "点击歌手次数");
                Intent singerIntent = new Intent(v.getContext(), SingerCategory.class);
                singerIntent.putExtra("key_from_type", fromType);
                ActivityStackManager.startTopActivity(singerIntent);
                break;
            case R.id.btn_history_song:
                Intent historyIntent = new Intent(v.getContext(), ChosenSongActivity.class);
                historyIntent.putExtra("key_from_type", fromType);
                ActivityStackManager.startTopActivity(historyIntent);
                break;
            case R.id.music_playing:
                Navigator.openWork();
                break;
            case R.id.melody_hot_search_layout:
                NewUserStats.trackEventWithLabel("选择歌曲页面相关", "点击搜索次数");
                // Started from the top activity rather than from v's context.
                Activity activity = ActivityStackManager.getInstance().getTopActivity();
                Intent searchIntent = new Intent(activity, MelodySearch.class);
                searchIntent.putExtra("key_from_type", fromType);
                activity.startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            case 1037:
                refreshAdapter();
                break;
            case 1036:
                // Skipping while the task runs stops repeated 1036 events from queuing the same
                // task twice.
                if (playingListener.isRunning()) {
                    return;
                }
                TaskManager.getInstance().addTask(playingListener);
                break;
        }
    }

    private void initView(View root) {
        Context ctx = root.getContext();
        // The third argument is true only for fromType 0.
        adapter = new TabSongListAdapter(root.getContext(), false, fromType==0, fromType);
        adapter.setItemClickListener(new StatsClickListener(this));
        RecyclerView.ItemDecoration itemDecoration;
        RecyclerView.LayoutManager layoutManager;
        // Inflated with no parent, from the application context.
        View header = LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.song_layout_header, null);
        if(fromType==0){
            header.findViewById(R.id.ll_item_root).setVisibility(View.VISIBLE);
        }else {
            header.findViewById(R.id.ll_item_root).setVisibility(View.GONE);
        }
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.list);
        layoutManager = new LinearLayoutManagerEx(AppApplication.getInstance());
        itemDecoration = new DividerItemDecoration(ctx, R.drawable.divider_line_drawable);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        this.recyclerView = recyclerView;
        root.findViewById(R.id.title).setOnClickListener(new PanelClickListener(this));
        // Paged loader for the melody._hotRecommend command with this tab's fromType.
        PagedDataLoader<SongInfo> dataSource = new FallbackSongItem(this, "http://api.service.example/?param=", "melody._hotRecommend", fromType, false);
        // Cached songs, if any, show at once. needLoad turns false only for a non-zero fromType
        // with a non-empty cache: fromType 2 with 10 cached songs gives false, while fromType 0
        // with the same cache still gives true.
        List<SongInfo> cachedData = dataSource.loadCache(true);
        boolean needLoad = true;
        boolean hasCache = false;
        if (cachedData != null && !cachedData.isEmpty()) {
            adapter.replaceSongs(cachedData);
            hasCache = true;
        }
        if(fromType != 0 && hasCache){
            AppLog.error(TAG,"tabSongListAdapter load from cache");
            needLoad = false;
        }
        ptrLayout = RefreshLayoutHelper.setupRefreshLayout(root, root.getContext(), needLoad);
        LoadStatusView statusView = new LoadStatusView();
        refreshController = new PtrPresenterImpl(ptrLayout, statusView, null);
        refreshController.setDataSource(dataSource);
        // Automatic refresh is off; scrollToTop calls refresh() explicitly.
        refreshController.setAutoRefresh(false);
        refreshController.setAdapter(adapter);
        this.musicPlayingButton = (ImageButton) root.findViewById(R.id.music_playing);
        this.musicPlayingButton.setOnClickListener(this);

        this.musicPlayingButton.setOnLongClickListener(new GuestLongClickListener(this));

        hotSearchLayout = header.findViewById(R.id.melody_hot_search_layout);
        hotSearchLayout.setOnClickListener(this);

        // The header is attached to the adapter first; its buttons are then bound to this
        // controller's onClick.
        adapter.setHeaderView(header);
        bindHeaderButtons(header);
        header.findViewById(R.id.btn_play).setOnClickListener(new StartSingClickListener(this));

    }

    /**
     * loadHelper needs recyclerView and adapter, which initView sets, so this order is required.
     */
    public void init(View view) {
        initView(view);
        loadHelper = new DownloadStateListener(recyclerView, true);
        loadHelper.setAdapter(adapter);
        loadHelper.register();
    }

    public void bindHeaderButtons(View root) {
        bindClick(R.id.btn_hot_song, root);
        bindClick(R.id.btn_chorus_song, root);
        bindClick(R.id.btn_singer_song, root);
        bindClick(R.id.btn_history_song, root);
    }

    public void onEventMainThread(EventMessage2 message) {
        switch (message.type) {
            case 2033:
                // A fresh animation drawable from the fragment's context replaces the icon and
                // starts; 2034 reverts to the static icon.
                AnimationDrawable drawable = (AnimationDrawable) fragment.getContext().getResources().getDrawable(R.drawable.music_playing_anim);
                this.musicPlayingButton.setImageDrawable(drawable);
                drawable.start();
                break;
            case 2034:
                // Only a view Animation is cancelled here; the icon swap below replaces the
                // drawable either way.
                Animation animation = musicPlayingButton.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                musicPlayingButton.setImageResource(R.drawable.cm2_top_icn_playing);
                break;
            case 2036:
                // Scrolls to the top only when the event names this fragment class.
                if (SongFragment.class.getSimpleName().equals(message.data)) {
                    scrollToTop();
                }
                break;
        }
    }


    public void bindClick(int resId, View root) {
        root.findViewById(resId).setOnClickListener(this);
    }

    /**
     * loadHelper is unregistered without a null check, so init must have run first.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
        if (refreshController != null) {
            refreshController.release();
        }
        eventBus.unregister(this);
        loadHelper.unregister();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
