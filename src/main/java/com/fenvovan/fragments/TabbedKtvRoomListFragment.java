/*
 * Shows KTV rooms in two grid lists switched by tabs, with pull-to-refresh and load-more footers.
 * onViewCreated wires both lists, the refresh layout and the playing button, then creates the
 * RoomListPresenter and registers for events. The view callbacks setAdapter, setFilter and
 * setRefreshing install each list's adapter and update footers and refresh state. Both lists'
 * scroll listeners call onLoadMore, which uses getSpanCount to tell which tab is active. Bus
 * events toggle the playing animation, update the feed marker and close live room screens.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.DiscoverHeaderView;
import com.fenvovan.component.DiscoverTabLayout;
import com.fenvovan.component.LoadMoreView;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.controller.RankListView;
import com.fenvovan.controller.RoomListPresenter;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.im.widget.AlertDialogFragment;
import com.fenvovan.ktv.KtvLiveActivity;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.RoomUtils;
import com.utils.Lifecycle;
import com.utils.LoadMoreScrollListener;
import com.utils.RecyclerHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class TabbedKtvRoomListFragment extends BaseFragment implements RankListView, LoadMoreScrollListener.LoadMoreListener,
    View.OnClickListener, TabLayout.OnTabSelectedListener
{
    /**
     * Created in onViewCreated and replaceable through onResult. It is started in onStart and
     * destroyed in onDestroyView.
     */
    RoomListPresenter presenter;
    private RecyclerView roomListView;
    private RecyclerView secondRoomListView;
    private PtrClassicFrameLayout refreshLayout;
    private DiscoverHeaderView headerView;
    private LoadMoreView footerView;
    /**
     * Footers are created in setAdapter the first time they are needed. footerView belongs to the
     * first list and secondFooterView to the second.
     */
    private LoadMoreView secondFooterView;
    private LoadMoreScrollListener scrollListener;
    /**
     * Separate load-more listeners, one per list, so each can be reset on its own.
     */
    private LoadMoreScrollListener secondScrollListener;
    private ImageButton musicPlayingButton;
    private DiscoverTabLayout tabLayout;
    private final int defaultTabType = 2;
    /**
     * Cleared whenever a tab is selected.
     */
    boolean loadPending;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_ktv_room_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = (DiscoverTabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setOnTabSelectedListener(this);

        // Both lists get the same grid and span setup. Only the visibility set in onTabSelected
        // decides which one shows.
        roomListView = (RecyclerView) findAnyView(R.id.list);
        setupList(roomListView);
        secondRoomListView = (RecyclerView) findAnyView(R.id.list2);
        setupList(secondRoomListView);

        scrollListener = new LoadMoreScrollListener(this);
        secondScrollListener = new LoadMoreScrollListener(this);
        roomListView.addOnScrollListener(scrollListener);
        secondRoomListView.addOnScrollListener(secondScrollListener);
        refreshLayout = (PtrClassicFrameLayout) findAnyView(R.id.pull_refresh_view);
        RefreshLayoutHelper.setupRefreshLayout(refreshLayout, getContext(), true);
        refreshLayout.setPtrHandler(new KtvRoomRefreshHandler(this));
        musicPlayingButton = (ImageButton) view.findViewById(R.id.music_playing);
        musicPlayingButton.setOnClickListener(this);
        musicPlayingButton.setOnLongClickListener(new KtvRoomLongClickListener(this));
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        // The presenter and the registration come once per view, so onStart can start it; both
        // are undone in onDestroyView.
        presenter = new RoomListPresenter(this);
        EventBus.getDefault().register(this);
    }

    private void setupList(RecyclerView recyclerView)
    {
        // Sets a two-column vertical grid first, because setupSpanLookup casts the layout manager
        // to GridLayoutManager.
        RecyclerHelper.setupVerticalGrid(recyclerView, 2);
        setupSpanLookup(recyclerView);
    }

    private void setupSpanLookup(RecyclerView recyclerView)
    {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new LastRoomWideSpanLookup(this, recyclerView));
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (presenter != null)
            presenter.start();
    }

    /**
     * True only when that list exists and has no adapter yet. Positions other than 0 and 1 give
     * false.
     */
    public boolean hasNoAdapter(int position)
    {
        if (position == 0)
        {
            return roomListView != null && roomListView.getAdapter() == null;
        }
        else if (position == 1)
            return secondRoomListView != null && secondRoomListView.getAdapter() == null;
        return false;
    }

    @Override
    public int getSpanCount()
    {
        // Returns 1 on the first tab and 2 on any other. onLoadMore and setRefreshing use this
        // value to choose the first or second list's footer and listener.
        return tabLayout.getSelectedTabPosition() == 0 ? 1 : 2;
    }

    @Override
    public void setAdapter(int type, RecyclerView.Adapter adapter)
    {
        // Each list takes an adapter only once: calls for a list that already has one are ignored,
        // and unknown types do nothing.
        if (hasNoAdapter(type))
        {
            if (type == 0)
            {
                // Only a HeaderFooterAdapter gets the load-more footer, and the footer is made
                // only if it does not exist yet.
                if(adapter instanceof HeaderFooterAdapter)
                {
                    HeaderFooterAdapter headerAdapter = (HeaderFooterAdapter)adapter;
                    if (footerView == null)
                        footerView = createFooter(roomListView);
                    headerAdapter.setFooterView(footerView);
                }
                roomListView.setAdapter(adapter);
            }
            else if (type == 1)
            {
                if(adapter instanceof HeaderFooterAdapter)
                {
                    HeaderFooterAdapter headerAdapter = (HeaderFooterAdapter)adapter;
                    if (secondFooterView == null)
                        secondFooterView = createFooter(secondRoomListView);
                    headerAdapter.setFooterView(secondFooterView);
                }
                secondRoomListView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onResult(Lifecycle result)
    {
        // The presenter must be a RoomListPresenter, or this cast throws ClassCastException.
        presenter = (RoomListPresenter) result;
    }

    public Context getViewContext()
    {
        return getContext();
    }

    private LoadMoreView createFooter(RecyclerView listView)
    {
        LoadMoreView footer = new LoadMoreView(getContext());
        footer.setClickable(true);
        // The click listener goes on the footer's text view, bound to this list, not on the footer
        // itself.
        footer.findViewById(R.id.text).setOnClickListener(new RoomListClickListener(this, listView));
        return footer;
    }

    @Override
    public void onLoadMore(RecyclerView parent)
    {
        // For example, on the first tab spanCount is 1, so footerView and scrollListener are used;
        // on any other tab the second pair is used.
        int spanCount = getSpanCount();
        if (spanCount == 1)
        {
            // Loading is shown first. When offline it is swapped for retry and the listener is
            // reset so a later scroll can trigger again, and nothing more is loaded.
            footerView.showLoading();
            if (!NetworkChecker.isNetworkAvailable(getContext()))
            {
                footerView.showRetry();
                scrollListener.reset();
                return;
            }
        }
        else
        {
            secondFooterView.showLoading();
            if (!NetworkChecker.isNetworkAvailable(getContext()))
            {
                secondFooterView.showRetry();
                secondScrollListener.reset();
                return;
            }
        }
        if (presenter == null)
        {
            return;
        }

        // With nothing more to load, the footer shows no-more and the listener is reset instead of
        // calling loadMore.
        if (!presenter.hasMore())
        {
            if (spanCount == 1)
            {
                footerView.showNoMore();
                scrollListener.reset();
            }
            else
            {
                secondFooterView.showNoMore();
                secondScrollListener.reset();
            }
            return;
        }
        presenter.loadMore();
    }

    @Override
    public void setFilter(int position, int filter)
    {
        // Filter codes map to footer states: 1 retry, 2 no more, 3 loading, anything else load
        // more. Position 1 updates footerView and every other position updates secondFooterView. A
        // footer that does not exist yet makes the call do nothing.
        if (position == 1)
        {
            if (footerView == null)
                return;
            switch (filter)
            {
                case 1:
                    footerView.showRetry();
                    break;
                case 2:
                    footerView.showNoMore();
                    break;
                case 3:
                    footerView.showLoading();
                    break;
                default:
                    footerView.showLoadMore();
            }
        }
        else
        {
            if (secondFooterView == null)
                return;
            switch (filter)
            {
                case 1:
                    secondFooterView.showRetry();
                    break;
                case 2:
                    secondFooterView.showNoMore();
                    break;
                case 3:
                    secondFooterView.showLoading();
                    break;
                default:
                    secondFooterView.showLoadMore();
            }
        }
    }

    @Override
    public void setRefreshing(boolean enabled)
    {
        // true ends the pull-to-refresh animation. false resets the active list's load-more
        // listener and logs through the presenter, which must be set at that point.
        if (enabled)
            refreshLayout.refreshComplete();
        else
        {
            int spanCount = getSpanCount();
            if (spanCount == 1)
                scrollListener.reset();
            else
                secondScrollListener.reset();
            presenter.log("loadMoreCompelete");
        }
    }

    public void onEventMainThread(EventMessage3 event)
    {
        switch (event.type)
        {
            case 2095:
                // Acts only when a KtvLiveActivity is on the stack and the host activity is not
                // finishing. Every KtvLiveActivity is finished first.
                if (ActivityStackManager.getInstance().hasActivityNamed(KtvLiveActivity.class.getName()) &&
                        getActivity() != null && !getActivity().isFinishing())
                {
                    ActivityStackManager.getInstance().finishActivitiesOfClass(KtvLiveActivity.class);
                    // The dialog appears only if this fragment's activity is now on top. It cannot
                    // be cancelled, so the confirm button is the only way out.
                    if (ActivityStackManager.getInstance().getTopActivity() == getActivity())
                    {
                        AlertDialogFragment dialog = AlertDialogFragment.newInstance(
                                getString(R.string.ktv_you_join_room_with_now), getString(R.string.submit), null);
                        dialog.setCancelable(false);
                        dialog.setConfirmListener(new JoinedRoomDialogDismissListener(this, dialog));
                        dialog.show(getChildManager(), null);
                        try
                        {
                            Object data = event.data;
                            // The event data's string form must parse as JSON, and roomId defaults
                            // to 0 when absent. Time, uid and room id are cached under a per-room
                            // key. Any failure is printed and skips caching, but the dialog stays
                            // shown.
                            JSONObject obj = new JSONObject(data.toString());
                            int roomId = obj.optInt("roomId");
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("time", System.currentTimeMillis());
                            jsonObject.put("uid", AppConfig.getInstance().tokenInfo.uid);
                            jsonObject.put("roomId", roomId);
                            CacheStore store = CacheStore.getInstance(getActivity());
                            String key = RoomUtils.getJoinRoomTimeKey(roomId);
                            store.put(key, jsonObject.toString(), 3, 5);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
        }
    }

    public void onEventMainThread(EventMessage2 event)
    {
        switch (event.type)
        {
            case 2030:
                refreshFeedView();
                break;
            case 2033:
                // 2033 swaps in the animated playing icon and starts it. 2034 cancels any view
                // animation and restores the static icon, which replaces the animated drawable.
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.music_playing_anim);
                musicPlayingButton.setImageDrawable(animationDrawable);
                animationDrawable.start();
                break;
            case 2034:
                Animation animation = musicPlayingButton.getAnimation();
                if (animation != null)
                    animation.cancel();
                musicPlayingButton.setImageResource(R.drawable.cm2_top_icn_playing);
                break;
        }
    }

    private void refreshFeedView()
    {
        // Does nothing while no header view is set.
        if (headerView == null)
        {
            return;
        }
        int unreadUid = AppSettings.getInstance().getFeedUnreadUid();
        // Any positive unread uid shows the feed marker, and zero or below hides it.
        if (unreadUid > 0)
        {
            headerView.setFeedViewVisible(View.VISIBLE);
        }
        else
        {
            headerView.setFeedViewVisible(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-checked on each resume, as well as on event 2030.
        refreshFeedView();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // This undoes the registration made in onViewCreated.
        EventBus.getDefault().unregister(this);
        // The presenter is destroyed with the view, but the field keeps its reference until
        // onViewCreated creates a new one.
        if (presenter != null)
            presenter.destroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.music_playing:
                // The playing button brings WorkActivity to the front through the stack manager.
                ActivityStackManager.startTopActivityOfClass(WorkActivity.class);
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // Tab 0 shows the first list and hides the second, and any other tab does the reverse.
        if (tab.getPosition() == 0)
        {
            roomListView.setVisibility(View.VISIBLE);
            secondRoomListView.setVisibility(View.GONE);
        }
        else
        {
            secondRoomListView.setVisibility(View.VISIBLE);
            roomListView.setVisibility(View.GONE);
        }
        loadPending = false;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }
}
