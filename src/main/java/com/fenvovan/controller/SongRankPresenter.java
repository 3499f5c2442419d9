/*
 * Runs one song list tab. init builds a TabSongListAdapter, chooses a data source and status views
 * from cmd, and hands them to a pull-to-refresh presenter that loads pages. The constructor
 * registers with the default EventBus: event 1036 queues DelayedUpdateTask and event 1037 redraws
 * the adapter. The period spinner for the two ranked commands and onResult for search terms both
 * store state that SongRankRequest reads when building page addresses, then call refresh. release
 * frees the adapter and loader and removes the registrations.
 */
package com.fenvovan.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.task.BaseTask;
import app.task.TaskManager;

import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.SearchLoadMoreFooter;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.PtrPresenter;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.component.ultraptr.mvc.PtrView;
import com.fenvovan.event.EventMessage;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.source.DailySongLoader;
import com.fenvovan.model.source.PagedDataLoader;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.ResultListener;
import com.fenvovan.util.SpinnerAdapters;
import com.fenvovan.widget.LoadMoreFooter;
import com.fenvovan.widget.LoadStatusView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SongRankPresenter extends EventBusHolder
        implements AdapterView.OnItemSelectedListener, ResultListener {

    /**
     * When autoLoad is false, init prepares the list but waits for an outside refresh() call.
     */
    private boolean autoLoad = true;
    private boolean enableCache = true;
    private int type;
    String cmd;
    BaseFragment fragment;

    EventBus eventBus;
    private RecyclerView recyclerView;
    /**
     * filterValue and filterType are read by SongRankRequest on every page build, so a change
     * applies only once refresh reloads the list.
     */
    String filterValue;
    int filterType;
    private PtrPresenter<List<SongInfo>> loader;
    TabSongListAdapter adapter;
    private DownloadStateListener scrollHelper;
    private Spinner filterSpinner;
    /**
     * One task instance is reused, which lets isRunning() in onEventMainThread tell whether an
     * update is still pending.
     */
    private BaseTask refreshTask = new DelayedUpdateTask(this);
    private PtrView listener;


    public SongRankPresenter(
            BaseFragment fragment, String cmd, int type,
            boolean enableCache, boolean autoLoad) {
        this.cmd = cmd;
        this.fragment = fragment;
        this.type = type;
        this.autoLoad = autoLoad;
        this.enableCache = enableCache;
        eventBus = EventBus.getDefault();
        // Registration happens in the constructor, so release must be called before the presenter
        // is discarded to stop events reaching it.
        eventBus.register(this);
    }


    public void onEventMainThread(EventMessage message) {
        switch (message.type) {
            case 1036: {
                // skip when an update is already queued
                if (refreshTask.isRunning()) {
                    return;
                }
                TaskManager.getInstance().addTask(refreshTask);
                break;
            }
            // 1037 is also what DebouncedRefreshTask posts after cancelling downloads, so this
            // redraw shows the new download states.
            case 1037: {
                notifyDataChanged();
                break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // For example, with melody._singRank stored at 0, picking 1 stores 1 and reloads, and
        // SongRankRequest then sends the weekly period.
        if (AppSettings.getInstance().getListFilter(cmd) == position) {
            return;
        }
        AppSettings.getInstance().setListFilter(cmd, position);
        refresh();
    }

    public void setListener(PtrView listener) {
        this.listener = listener;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Any type enables download reporting, and type 1 also turns on chorus mode in the adapter;
     * the new filter applies from the first page on refresh.
     */
    @Override
    public void onResult(int type, String value) {
        this.filterValue = value;
        this.filterType = type;
        adapter.setReportDownload(true);
        if (type == 1) {
            adapter.setChorusEnabled(true);
        }
        refresh();
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (loader != null) {
            loader.refresh();
        }
    }

    /**
     * scrollHelper needs the recyclerView and adapter that initList sets, so initList must run
     * first.
     */
    public void init(View view, boolean canRefresh) {
        initList(view, canRefresh);
        scrollHelper = new DownloadStateListener(
                recyclerView, true);
        scrollHelper.setAdapter(adapter);
        scrollHelper.register();
    }

    private void initFilterSpinner(View view) {
        filterSpinner = (Spinner) view.findViewById(R.id.filter_spinner);
        if (filterSpinner == null) return;
        // Only these two ranked commands get the period spinner, and its position is what
        // SongRankRequest turns into daily, weekly or monthly.
        if ("melody._singRank".equals(cmd)
                || "song._chorusRank".equals(cmd)) {
            filterSpinner.setVisibility(View.VISIBLE);
            SpinnerAdapters.fillSpinner(filterSpinner, R.array.time_rank_filter_options,
                    R.layout.item_rank_single_choice_current, R.layout.item_single_choice_text);
            filterSpinner.setDropDownWidth(CommonUtils.getScreenWidth());
            filterSpinner.setSelection(AppSettings.getInstance().getListFilter(cmd));
            filterSpinner.setOnItemSelectedListener(this);
        } else {
            filterSpinner.setVisibility(View.GONE);
        }
    }

    private void initList(View view, boolean canRefresh) {
        initFilterSpinner(view);
        Context context = view.getContext();
        // type == 0 is passed as its own flag, and enableCache goes to the adapter while the rank
        // source below always gets false.
        adapter = new TabSongListAdapter(view.getContext(), false, type == 0, type, enableCache);
        adapter.setItemClickListener(new SongPageClickListener(this));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.gv_song);
        LinearLayoutManagerEx layoutManager = new LinearLayoutManagerEx(AppApplication.getInstance());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider_line_drawable));
        recyclerView.setLayoutManager(layoutManager);
        this.recyclerView = recyclerView;
        PagedDataLoader<SongInfo> dataSource;
        // The daily recommendation uses DailySongLoader with 50 items a page. Every other command
        // uses SongRankRequest, whose URL builder asks for 20 items a page and adds the filters.
        if ("melody.recommend".equals(cmd)) {
            dataSource = new DailySongLoader("http://api.songapp.example/?param=",
                    cmd, type, false);
            dataSource.setPageSize(50);
        } else {
            dataSource = new SongRankRequest(this, "http://api.songapp.example/?param=",
                    cmd, type, false);
        }
        PtrClassicFrameLayout refreshLayout =
                RefreshLayoutHelper.setupRefreshLayout(view, view.getContext(), false);
        refreshLayout.setHorizontalMoveDisabled(true);
        refreshLayout.setDraggable(canRefresh);
        LoadStatusView statusView;
        LoadMoreFooter footer;
        // Search gets its own empty view with a feedback button and a search-specific load-more
        // footer.
        if ("melody._search".equals(cmd)) {
            statusView = new SearchEmptyCallback(this);
            footer = new SearchLoadMoreFooter();
        } else {
            statusView = new LoadStatusView();
            footer = new LoadMoreFooter();
        }
        // As in SongListHelper, setListener must be called before init for the listener to replace
        // the refresh layout.
        if (listener != null) {
            loader = new PtrPresenter<>(listener, statusView, footer);
        } else {
            loader = new PtrPresenterImpl<>(refreshLayout,
                    statusView, footer);
        }
        loader.setDataSource(dataSource);
        loader.setAdapter(adapter);
        view.findViewById(R.id.loading).setVisibility(View.GONE);
        if (autoLoad) loader.refresh();
    }


    public void release() {
        if (adapter != null) {
            adapter.release();
        }
        if (loader != null) {
            loader.release();
        }
        eventBus.unregister(this);
        // eventBus and scrollHelper are used without checks here, so release assumes the
        // constructor and init have both completed.
        scrollHelper.unregister();
    }
}
