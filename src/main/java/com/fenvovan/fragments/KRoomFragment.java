/*
 * Shows a two-column grid of rooms with pull-to-refresh, page-by-page loading and a menu header,
 * and lets the user open a room or return to the one still playing. A KtvRoomListPresenter,
 * created in onLazyViewCreated, works with the fragment through the SongListView methods the
 * fragment implements: setAdapter, showData, setPage, setRefreshing and showLoading. Scrolling to
 * the end calls onLoadMore, which either hands off to the presenter or resets the scroll listener
 * at once. EventBus events animate the playing icon or close the live room screen.
 * onFragmentResume matches that icon to the queue controller's current room.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.SearchNewActivity;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.adapter.KtvRoomAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.CircleImageView;
import com.fenvovan.component.DiscoverHeaderView;
import com.fenvovan.component.LoadMoreView;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.controller.KtvRoomListPresenter;
import com.fenvovan.controller.SongListPresenter;
import com.fenvovan.controller.SongListView;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.im.widget.AlertDialogFragment;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvLiveActivity;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.RoomUtils;
import com.fenvovan.util.UiUtils;
import com.utils.AppLog;
import com.utils.LoadMoreScrollListener;
import com.utils.RecyclerHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class KRoomFragment extends BaseLazyFragment implements SongListView,
        LoadMoreScrollListener.LoadMoreListener,
        View.OnClickListener,
        DiscoverHeaderView.OnMenuClickListener ,
        HeaderFooterAdapter.OnItemClickListener {

    /**
     * Null until onLazyViewCreated runs. onResult can replace it, and the cast there fails for any
     * other kind of SongListPresenter.
     */
    protected KtvRoomListPresenter presenter;
    PtrClassicFrameLayout refreshView;
    protected RecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    private LoadMoreScrollListener scrollListener;
    /**
     * Number of grid columns passed to RecyclerHelper.setupVerticalGrid.
     */
    private final int spanCount = 2;
    protected ImageView backButton;
    protected TextView titleView;
    protected CircleImageView musicPlayingView;

    private DiscoverHeaderView headerView;

    /**
     * The room last opened from this list. onFragmentResume shows its cover only while it is still
     * the queue controller's current room.
     */
    private KtvRoomInfo currentRoom;

    /**
     * Build the fragment through this method. onCreateView reads top_padding from the arguments,
     * and getArguments() is null without them.
     */
    public static KRoomFragment newInstance(int paddingTopPx, boolean lazyLoad) {
        KRoomFragment fragment = new KRoomFragment();
        Bundle args = new Bundle();
        args.putInt("top_padding", paddingTopPx);
        args.putBoolean("LAZY", lazyLoad);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showLoading() {
        // The 50 ms delay on refreshView makes KRoomUpdateRunnable run later on the UI thread
        // rather than inside this call.
        refreshView.postDelayed(new KRoomUpdateRunnable(this), 50);
    }

    @Override
    public View getContentView() {
        // The header is built once and reused, so repeated calls return the same header with its
        // menu listener already set.
        if (headerView == null) {
            headerView = new DiscoverHeaderView(getContext());
            headerView.setOnMenuClickListener(this);
        }
        return headerView;
    }

    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onMenuItemClick(View v, int pos) {
        // Menu positions 0, 1 and 2 select list types 1, 2 and 3, and any other position selects
        // 0. For example, pos 1 gives type 2. Clicks that arrive before the presenter exists are
        // dropped.
        if (presenter != null) {
            int type;
            if (pos == 0) {
                type = 1;
            } else if (pos == 1) {
                type = 2;
            } else if (pos == 2) {
                type = 3;
            } else {
                type = 0;
            }
            presenter.setListType(type);
        }
    }

    @Override
    public void onMenuItemLongClick(View v, int pos) {
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // true ends the pull-to-refresh; false means a load finished. Resetting the scroll
        // listener lets the next scroll to the end call onLoadMore again.
        if (refresh) {
            refreshView.refreshComplete();
        } else {
            scrollListener.reset();
            presenter.log("loadMoreCompelete");
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Only a KtvRoomAdapter gets this fragment as its item listener. onItemClick later casts
        // the adapter back to that type.
        if (adapter instanceof KtvRoomAdapter) {
            KtvRoomAdapter powerAdapter = (KtvRoomAdapter) adapter;
            powerAdapter.setOnItemClickListener(this);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean isActive() {
        // Returns false while the fragment is detached or once the host activity is finishing.
        return getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onResult(SongListPresenter presenter) {
        // The cast assumes the presenter handed back is a KtvRoomListPresenter.
        this.presenter = (KtvRoomListPresenter) presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                ActivityStackManager.startTopActivityOfClass(SearchNewActivity.class);
                break;
            case R.id.music_playing:
                // A room id above 0 counts as a room in the queue. Even then, the tap does nothing
                // unless a KtvLiveActivity is also on the stack.
                int roomId = KtvQueueController.peekInstance().getCurrentRoomId();
                if (roomId > 0 && ActivityStackManager.getInstance().hasActivityNamed(KtvLiveActivity.class.getName())) {
                    Intent intent = new Intent(getContext(), KtvLiveActivity.class);
                    // Starting an activity from the Application context requires
                    // FLAG_ACTIVITY_NEW_TASK. REORDER_TO_FRONT brings the existing live screen
                    // forward instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("RoomId", roomId);
                    getActivity().getApplication().startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void setPage(int status) {
        // Status 1 shows retry, 2 shows no more, 3 shows loading, and anything else shows the
        // load-more prompt. Calls made before getFooterView has built the footer are ignored.
        if (loadMoreView != null) {
            switch (status) {
                case 1:
                    loadMoreView.showRetry();
                    break;
                case 2:
                    loadMoreView.showNoMore();
                    break;
                case 3:
                    loadMoreView.showLoading();
                    break;
                default:
                    loadMoreView.showLoadMore();
                    break;
            }
        }
    }

    @Override
    public View getFooterView() {
        // The footer is created only once. Its text still gets a new KRoomClickListener on every
        // call.
        if (loadMoreView == null) {
            loadMoreView = new LoadMoreView(getContext());
        }
        loadMoreView.setClickable(true);
        loadMoreView.findViewById(R.id.text).setOnClickListener(new KRoomClickListener(this));
        return loadMoreView;
    }

    @Override
    public void onLazyViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AppLog.error("onFragmentViewCreated");
        recyclerView = (RecyclerView) findAnyView(R.id.list);
        // setupVerticalGrid must install the layout manager before the next line casts it to
        // GridLayoutManager to attach KRoomSpanSizeLookup.
        RecyclerHelper.setupVerticalGrid(recyclerView, spanCount);
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new KRoomSpanSizeLookup(this));
        // refreshView and scrollListener are set before the presenter is built, because
        // showLoading and setRefreshing use them without null checks.
        refreshView = (PtrClassicFrameLayout) findAnyView(R.id.pull_refresh_view);
        RefreshLayoutHelper.setupRefreshLayout(refreshView, getContext(), true);
        refreshView.setPtrHandler(new KRoomRefreshHandler(this));
        scrollListener = new LoadMoreScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        // backButton and titleView come from the root view through findViewInRoot. The playing
        // icon is looked up in this fragment's own view.
        backButton = (ImageView) findViewInRoot(R.id.ibtn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewInRoot(R.id.title);
        titleView.setText(tryToInitView());
        musicPlayingView = (CircleImageView) view.findViewById(R.id.music_playing);
        musicPlayingView.setOnClickListener(this);
        musicPlayingView.setOnLongClickListener(new KRoomLongClickListener(this));
        // The presenter and the EventBus registration start with the views they fill; both are
        // released in onFragmentDestroyView.
        presenter = new KtvRoomListPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_k_room, container, false);
        // Moves the action bar down by the pixel padding given to newInstance.
        int paddingTopPx = getArguments().getInt("top_padding");
        view.findViewById(R.id.action_bar).setPadding(0, paddingTopPx, 0, 0);
        return view;
    }

    @Override
    public void onFragmentDestroyView() {
        // Unregistering here stops EventBus from delivering events to views that are being torn
        // down.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
        // The cast assumes setAdapter installed a KtvRoomAdapter. Positions outside 0 to
        // getDataCount() - 1 are dropped, so with 4 rooms, pos 4 does nothing.
        KtvRoomAdapter adapter = (KtvRoomAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        if (pos < 0 || pos >= adapter.getDataCount()) {
            return;
        }
        KtvRoomInfo info = adapter.getItem(pos);
        if (info != null) {
            // Remembered so that, on return, onFragmentResume can show this room's cover if it is
            // still the current room.
            currentRoom = info;
            RoomUtils.startKtvRoom(AppApplication.getInstance(), info.getId());
        }
    }

    /**
     * By the EventBus onEventMainThread naming, these events arrive on the main thread, so views
     * can be touched directly. Type 2033 starts the frame animation on the playing icon. Type 2034
     * cancels any view animation and restores the static icon. Other types are ignored.
     */
    public void onEventMainThread(EventMessage2 msg) {
        switch (msg.type) {
            case 2033:
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.music_playing_anim);
                musicPlayingView.setImageDrawable(animationDrawable);
                animationDrawable.start();
                break;
            case 2034:
                Animation animation = musicPlayingView.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                musicPlayingView.setImageResource(R.drawable.cm2_top_icn_playing);
                break;
        }
    }

    public void onEventMainThread(EventMessage3 messageEvent) {
        switch (messageEvent.type) {
            case 2095:
                // Acts only while a KtvLiveActivity is on the stack and this fragment's activity
                // is alive. KtvLiveActivity screens are then closed through
                // finishActivitiesOfClass.
                if (ActivityStackManager.getInstance().hasActivityNamed(KtvLiveActivity.class.getName())
                        && getActivity() != null && !getActivity().isFinishing()) {
                    ActivityStackManager.getInstance().finishActivitiesOfClass(KtvLiveActivity.class);
                    // The dialog appears only if this fragment's activity is on top after the
                    // close. It cannot be cancelled, so the user must press confirm, which
                    // AlertDismissListener handles.
                    if (ActivityStackManager.getInstance().getTopActivity() == getActivity()) {
                        final AlertDialogFragment dlg = AlertDialogFragment.newInstance(getString(R.string.ktv_you_join_room_with_now),
                                getString(R.string.submit), null);
                        dlg.setCancelable(false);
                        dlg.setConfirmListener(new AlertDismissListener(this, dlg));
                        dlg.show(getChildManager(), null);
                        try {
                            // Cache the room the user was removed from
                            JSONObject jsonObject = new JSONObject(messageEvent.data.toString());
                            // optInt gives 0 when roomId is missing. Any failure, from a null data
                            // field to bad JSON, is caught and printed, so the dialog already
                            // shown is unaffected.
                            int roomId = jsonObject.optInt("roomId");
                            JSONObject json = new JSONObject();
                            json.put("time", System.currentTimeMillis());
                            json.put("uid", AppConfig.getInstance().tokenInfo.uid);
                            json.put("roomId", roomId);
                            // The entry holds time, uid and roomId, and is keyed per room by
                            // RoomUtils.getJoinRoomTimeKey.
                            CacheStore.get(getActivity()).put(RoomUtils.getJoinRoomTimeKey(roomId), json.toString(),
                                    3, 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public <T> void showData(List<T> list) {
        // The list goes to the header view only. If getContentView has not built the header yet,
        // the data is dropped.
        if (headerView != null) {
            headerView.setDataSource(list);
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // A room id above 0 means the icon is shown and spun. Otherwise its animation, image and
        // visibility are cleared.
        int roomId = KtvQueueController.peekInstance().getCurrentRoomId();
        if (roomId > 0) {
            musicPlayingView.setVisibility(View.VISIBLE);
            // The room's own cover is used only when the active room is the one last opened here.
            // Glide loads it at 300 by 300, center-cropped, with the default cover as placeholder,
            // and caches the resized result on disk.
            if (currentRoom != null && roomId == currentRoom.getId()) {
                DrawableTypeRequest<String> builder = Glide.with(getContext()).load(currentRoom.getCoverUrl());
                builder.placeholder(R.drawable.default_song_cover);
                builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
                builder.override(300, 300);
                builder.centerCrop();
                builder.into(musicPlayingView);
            } else {
                musicPlayingView.setImageResource(R.drawable.default_song_cover);
            }
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.img_animation);
            // The linear interpolator runs img_animation at a constant speed, with no easing at
            // its ends.
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            musicPlayingView.startAnimation(animation);
        } else {
            musicPlayingView.clearAnimation();
            musicPlayingView.setImageBitmap(null);
            musicPlayingView.setVisibility(View.GONE);
        }
        // When UiUtils.enabled is false, a room id is set and its live screen is still on the
        // stack, resuming here brings that screen straight back to the front.
        if (!UiUtils.enabled) {
            if (roomId != 0 && ActivityStackManager.getInstance().hasActivityNamed(KtvLiveActivity.class.getName())) {
                Intent intent = new Intent(getContext(), KtvLiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("RoomId", roomId);
                getActivity().getApplication().startActivity(intent);
            }
        }
    }

    @Override
    public void onFragmentStart() {
        // Skipped before onLazyViewCreated has created the presenter.
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false otherwise.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppLog.error("onHiddenChanged");
    }

    @Override
    public void onShown() {
        super.onShown();
        AppLog.error("onShown");
    }

    /**
     * Supplies the title text. It is protected so a subclass can return another title.
     */
    protected String tryToInitView() {
        return getString(R.string.k_room);
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Does nothing until the footer exists. The footer shows loading at once and may then
        // change. With no network it switches to retry, and with no further pages it shows no
        // more. In both cases the scroll listener is reset right away, so a later scroll to the
        // end tries again.
        if (loadMoreView != null) {
            loadMoreView.showLoading();
            if (!NetworkChecker.isNetworkAvailable(getContext())) {
                loadMoreView.showRetry();
                scrollListener.reset();
                return;
            }
            if (presenter != null) {
                if (!presenter.hasMore()) {
                    loadMoreView.showNoMore();
                    scrollListener.reset();
                } else {
                    // When more pages exist, the request goes to presenter.refresh, and the scroll
                    // listener is reset only later, in setRefreshing(false).
                    presenter.refresh();
                }
            }
        }
    }
}
