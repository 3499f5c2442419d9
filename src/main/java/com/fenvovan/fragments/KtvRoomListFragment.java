/*
 * Shows a two-column grid of rooms under a menu header, with pull-to-refresh, page-by-page loading
 * and a feed marker in the header. A KtvRoomListPresenter, created in onViewCreated, works with
 * the fragment through the SongListView methods the fragment implements. onLoadMore either hands
 * off to that presenter or resets the scroll listener at once. EventBus events animate the music
 * button, update the feed marker or close the live room screen. The presenter starts in onStart
 * and is destroyed, along with the EventBus registration, in onDestroyView.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.SearchNewActivity;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.adapter.KtvRoomAdapter;
import com.fenvovan.api.ActivityStackManager;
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
import com.fenvovan.ktv.KtvLiveActivity;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.RoomUtils;
import com.utils.LoadMoreScrollListener;
import com.utils.RecyclerHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class KtvRoomListFragment extends BaseFragment implements SongListView,
        LoadMoreScrollListener.LoadMoreListener,
        View.OnClickListener,
        DiscoverHeaderView.OnMenuClickListener, HeaderFooterAdapter.OnItemClickListener {

    protected KtvRoomListPresenter presenter;
    PtrClassicFrameLayout refreshView;
    protected RecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    private LoadMoreScrollListener scrollListener;
    private final int spanCount = 2;
    protected ImageView backButton;
    protected TextView titleView;
    protected ImageButton musicButton;

    private DiscoverHeaderView headerView;

    /**
     * Shows the header's feed view only while AppSettings reports an unread feed uid above 0.
     * Before getContentView builds the header, this does nothing.
     */
    private void updateFeedVisibility() {
        if (headerView == null) {
            return;
        }
        if (AppSettings.getInstance().getFeedUnreadUid() > 0) {
            headerView.setFeedViewVisible(View.VISIBLE);
        } else {
            headerView.setFeedViewVisible(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // The 50 ms delay on refreshView makes KtvRoomListRefreshTask run later on the UI thread
        // rather than inside this call.
        refreshView.postDelayed(new KtvRoomListRefreshTask(this), 50);
    }

    @Override
    public View getContentView() {
        if (headerView == null) {
            // The header is built once and reused, with auto click handling and this fragment as
            // its menu listener.
            headerView = new DiscoverHeaderView(getContext());
            headerView.setOnAutoHandleClick(true);
            headerView.setOnMenuClickListener(this);
        }
        return headerView;
    }

    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onMenuItemLongClick(View v, int pos) {

    }

    @Override
    public void onMenuItemClick(View v, int pos) {
        // Position 0 selects list type 1, and every other position selects 2. Clicks are ignored
        // before the presenter exists.
        if (presenter != null) {
            presenter.setListType(pos == 0 ? 1 : 2);
        }
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // true starts a refresh through autoRefresh. false marks a finished page load and resets
        // the scroll listener, so the next scroll to the end calls onLoadMore again.
        if (refresh) {
            refreshView.autoRefresh();
        } else {
            scrollListener.reset();
            presenter.log("loadMoreCompelete");
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Only a KtvRoomAdapter gets this fragment as its item listener, which matches the cast in
        // onItemClick.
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
        // Assumes the presenter handed back is a KtvRoomListPresenter.
        this.presenter = (KtvRoomListPresenter) presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                ActivityStackManager.startTopActivityOfClass(SearchNewActivity.class);
                break;
            case R.id.music_playing:
                // The music button calls Navigator.openWork with no check on room state.
                Navigator.openWork();
                break;
        }
    }

    @Override
    public void setPage(int status) {
        // Status 1 shows retry, 2 shows no more, 3 shows loading, and anything else shows
        // load-more. Calls are ignored before the footer exists.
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
        // The footer is created only once. Each call sets a new RoomListRetryClickListener on its
        // text, so a tap there calls onLoadMore.
        if (loadMoreView == null) {
            loadMoreView = new LoadMoreView(getContext());
        }
        loadMoreView.setClickable(true);
        loadMoreView.findViewById(R.id.text).setOnClickListener(new RoomListRetryClickListener(this));
        return loadMoreView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. The grid must be set up before its manager is cast to
        // GridLayoutManager. refreshView and scrollListener must exist before the presenter,
        // because showLoading and setRefreshing use them unchecked.
        recyclerView = (RecyclerView) findAnyView(R.id.list);
        RecyclerHelper.setupVerticalGrid(recyclerView, spanCount);
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new KtvRoomSpanSizeLookup(this));
        View header = findViewInRoot(R.id.action_bar);
        // top_padding comes from the fragment arguments, which whoever creates the fragment must
        // set. The action bar moves down by that many pixels.
        int paddingTopPx = getArguments().getInt("top_padding");
        header.setPadding(0, paddingTopPx, 0, 0);
        refreshView = (PtrClassicFrameLayout) findAnyView(R.id.pull_refresh_view);
        RefreshLayoutHelper.setupRefreshLayout(refreshView, getContext(), true);
        refreshView.setPtrHandler(new KtvRoomListRefreshHandler(this));
        scrollListener = new LoadMoreScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        backButton = (ImageView) findViewInRoot(R.id.ibtn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewInRoot(R.id.title);
        titleView.setText(getTitleText());
        musicButton = (ImageButton) view.findViewById(R.id.music_playing);
        musicButton.setOnClickListener(this);
        musicButton.setOnLongClickListener(new KtvRoomListLongClickListener(this));
        // The presenter and the EventBus registration start with the views they fill; both are
        // released in onDestroyView.
        presenter = new KtvRoomListPresenter(this);
        EventBus.getDefault().register(this);
    }

    protected String getTitleText() {
        return getString(R.string.discover);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_room_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops EventBus delivery to views that are being torn down, and the
        // presenter from onViewCreated is destroyed with them.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onItemClick(View v, int pos) {
         // The cast assumes a KtvRoomAdapter. Positions outside 0 to getDataCount() - 1 are
         // dropped, so with 6 rooms, pos 6 does nothing.
         KtvRoomAdapter adapter = (KtvRoomAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }

        if (pos < 0 || pos >= adapter.getDataCount()) {
            return;
        }
        KtvRoomInfo info = adapter.getItem(pos);
        if (info != null) {
            RoomUtils.startKtvRoom(AppApplication.getInstance(), info.getId());
        }
    }

    /**
     * By the EventBus onEventMainThread naming, these events arrive on the main thread. 2033
     * starts the button's frame animation, 2034 cancels any view animation and restores the static
     * icon, and 2030 re-checks the feed marker. Other types are ignored.
     */
    public void onEventMainThread(EventMessage2 msg) {
        switch (msg.type) {
            case 2033:
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.music_playing_anim);
                musicButton.setImageDrawable(animationDrawable);
                animationDrawable.start();
                break;
            case 2034:
                Animation animation = musicButton.getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                musicButton.setImageResource(R.drawable.cm2_top_icn_playing);
                break;
            case 2030:
                updateFeedVisibility();
                break;
        }
    }

    public void onEventMainThread(EventMessage3 messageEvent) {
        switch (messageEvent.type) {
            case 2095:
                // Acts only while a KtvLiveActivity is on the stack and this activity is alive.
                // Those screens are closed, and the non-cancellable dialog appears only if this
                // activity is then on top.
                if (ActivityStackManager.getInstance().hasActivityNamed(KtvLiveActivity.class.getName())
                        && getActivity() != null && !getActivity().isFinishing()) {
                    ActivityStackManager.getInstance().finishActivitiesOfClass(KtvLiveActivity.class);
                    if (ActivityStackManager.getInstance().getTopActivity() == getActivity()) {
                        final AlertDialogFragment dlg = AlertDialogFragment.newInstance(getString(R.string.ktv_you_join_room_with_now),
                                getString(R.string.submit), null);
                        dlg.setCancelable(false);
                        dlg.setConfirmListener(new DialogDismissListener(this, dlg));
                        dlg.show(getChildManager(), null);
                        try {
                            // Cache the room the user was removed from
                            JSONObject jsonObject = new JSONObject(messageEvent.data.toString());
                            // optInt yields 0 for a missing roomId. Any failure here is caught and
                            // printed, and the dialog stays as shown.
                            int roomId = jsonObject.optInt("roomId");
                            JSONObject json = new JSONObject();
                            json.put("time", System.currentTimeMillis());
                            json.put("uid", AppConfig.getInstance().tokenInfo.uid);
                            json.put("roomId", roomId);
                            // Stored per room under RoomUtils.getJoinRoomTimeKey, as JSON holding
                            // time, uid and roomId.
                            CacheStore.get(getActivity()).put(RoomUtils.getJoinRoomTimeKey(roomId), json.toString(),
                                    3, 5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        }

    }

    @Override
    public <T> void showData(List<T> list) {
        // Data goes only to the header, and it is dropped if getContentView has not built the
        // header yet.
        if (headerView != null) {
            headerView.setDataSource(list);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume so the feed marker matches AppSettings each time the screen
        // returns.
        updateFeedVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is null only before onViewCreated has built it.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        // Does nothing until the footer exists. The footer shows loading first. With no network it
        // switches to retry, and with no more pages it shows no more; both reset the scroll
        // listener at once. Otherwise presenter.refresh runs, and the reset waits for
        // setRefreshing(false).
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
                    presenter.refresh();
                }
            }
        }
    }
}
