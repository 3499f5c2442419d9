/*
 * Sets up and feeds a paged song grid for a fragment or an activity. initView must run first: it
 * wires the filter spinner, the pull-to-refresh layout, a SongRecommAdapter and a PtrPresenter
 * backed by a PagedRequest, shows cached items, then starts the first load. Later loads come from
 * refreshList, from a filter change through onItemSelected, or from loadMoreIfNeeded. onDataLoaded
 * receives whether more pages exist, and release stops the loader and drops the activity.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.adapter.SongRecommAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.DataCallback;
import com.fenvovan.component.ultraptr.mvc.PtrPresenter;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.component.ultraptr.mvc.PtrView;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.source.SongSummaryLoader;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.GridSpacingItemDecoration;
import com.fenvovan.util.MediaControllerHelper;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.SpinnerAdapters;
import com.fenvovan.widget.LoadMoreFooter;
import com.fenvovan.widget.LoadStatusView;

import java.util.List;

public class SongListHelper extends EventBusHolder implements AdapterView.OnItemSelectedListener {

    private boolean headerVisible;
    private View rootView;
    private View footerView;
    protected Activity activity;
    protected Fragment fragment;
    protected SongRecommAdapter adapter;

    private String apiUrl = "http://api.songapp.example/?param=";
    private String command;
    protected int category;
    private int layoutType;
    private RecyclerView recyclerView;
    private PtrPresenter<List<SongSummary>> dataLoader;
    private LoadMoreFooter dataSource;
    private SongSummaryLoader request;
    private Spinner filterSpinner;
    private PtrView listener;

    /**
     * The fragment must already be attached, since its activity is captured here and later passed
     * to the layout and spacing helpers in initView.
     */
    public SongListHelper(Fragment fragment, String category, int categoryId) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.command = category;
        this.category = categoryId;
    }

    /**
     * This form leaves fragment null, so createAdapter builds the adapter from the activity.
     */
    public SongListHelper(Activity activity, String command, int category) {
        this.activity = activity;
        this.command = command;
        this.category = category;
    }

    /**
     * Must be called before initView to take effect, because a non-null listener makes initView
     * use PtrPresenter with it instead of PtrPresenterImpl on the refresh layout.
     */
    public void setListener(PtrView listener) {
        this.listener = listener;
    }

    /**
     * Also works before initView, because the loader is null-checked.
     */
    public void release() {
        if (dataLoader != null) {
            dataLoader.release();
        }
        activity = null;
    }

    /**
     * Needs initView to have run, since request and dataLoader are used here without null checks.
     * It does nothing while a load is in flight or once the source reports no more pages.
     */
    public void loadMoreIfNeeded() {
        if (request.hasMore() && !dataLoader.isLoading()) {
            dataLoader.loadMore();
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Scrolling to the top first means the reloaded first page is shown from its start; both steps
     * are skipped before initView.
     */
    public void refreshList() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (dataLoader != null) {
            dataLoader.refresh();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A position equal to the stored filter triggers no reload. For example, with stored
        // filter 1 and a pick of 2, the setting becomes 2 and the list reloads from the top.
        if (AppSettings.getInstance().getListFilter(command) == position) return;
        AppSettings.getInstance().setListFilter(command, position);
        refreshList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void initView(int layoutType, View view, View header, boolean canRefresh) {
        this.layoutType = layoutType;
        this.rootView=view;
        this.footerView=header;
        initFilterSpinner(view);
        PtrClassicFrameLayout refreshLayout = RefreshLayoutHelper.setupRefreshLayout(view, activity, false);
        refreshLayout.setHorizontalMoveDisabled(true);
        refreshLayout.setDraggable(canRefresh);
        adapter = createAdapter(layoutType);
        adapter.setHeaderView(header);
        adapter.setOwnerFlag(headerVisible);
        recyclerView = (RecyclerView) view.findViewById(R.id.gv_song);
        setupRecyclerView(recyclerView, layoutType);
        dataSource = new LoadMoreFooter();
        if (listener != null) {
            dataLoader = new PtrPresenter<>(listener,
                    new LoadStatusView(), dataSource);
        } else {
            dataLoader = new PtrPresenterImpl<>(refreshLayout,
                    new LoadStatusView(), dataSource);
        }
        // apiUrl starts non-null, so this check fails only when command was passed as null.
        if (apiUrl == null || command == null) {
            throw new NullPointerException("url or cmd cannot be null");
        }
        // The category id is turned into a source code by the util helper of the same name, and
        // that code goes to PagedRequest along with the address and command.
        int port = com.fenvovan.util.SongListHelper.getSourceCode(this.category);
        request = new PagedRequest(this, port, apiUrl, command);
        request.setPageSize(15);
        dataLoader.setDataSource(request);
        // show cached items right away while the first page loads
        List<SongSummary> list = this.request.loadCache(true);
        if (list != null && !list.isEmpty()) {
            adapter.replaceAll(list);
        }
        // The adapter is attached after the cache fill, and the loading view is hidden before
        // refresh starts the network load of the first 15-item page.
        dataLoader.setAdapter(adapter);
        view.findViewById(R.id.loading).setVisibility(View.GONE);
        dataLoader.refresh();
    }

    private void initFilterSpinner(View view) {
        filterSpinner = (Spinner) view.findViewById(R.id.filter_spinner);
        if (filterSpinner == null) return;
        // only this category offers the filter
        if (category == 16) {
            filterSpinner.setVisibility(View.VISIBLE);
            SpinnerAdapters.fillSpinner(filterSpinner, R.array.home_filter_options,
                    R.layout.item_single_choice_current, R.layout.item_single_choice_text);
            filterSpinner.setDropDownWidth(CommonUtils.getScreenWidth());
            // The saved per-command filter is applied before the listener is attached, and
            // onItemSelected ignores it anyway when it matches the stored value.
            filterSpinner.setSelection(AppSettings.getInstance().getListFilter(command));
            filterSpinner.setOnItemSelectedListener(this);
        } else {
            filterSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses can override this to supply another adapter; this default ignores layoutType.
     */
    protected SongRecommAdapter createAdapter(int layoutType) {
        if (fragment != null) {
            return new SongRecommAdapter(fragment, category);
        }
        return new SongRecommAdapter(activity, category);
    }

    protected void setupRecyclerView(RecyclerView recyclerView, int layoutType) {
        // Three columns with 8 dp spacing. The decoration is told whether a header exists, so
        // initView sets the header before calling this.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(adapter.hasHeaderView(), 3,
                        CommonUtils.dpToPx(activity, 8.0F), true));
    }

    public void setLoadCallback(DataCallback callback) {
        dataLoader.setDataCallback(callback);
    }

    public void onDataLoaded(List<SongSummary> list, boolean mayHasMore) {
        // When this helper's activity is not on top, the page is also added to the player queue
        // and a flower update is posted with the category; in both cases the adapter's more-data
        // flag is updated.
        if (ActivityStackManager.getInstance().getTopActivity() != activity) {
            MediaControllerHelper.addSongsToPlaylist(list);
            adapter.setHasMoreData(mayHasMore);
            EventPoster.postSendFlowerUpdate(category, mayHasMore);
        } else {
            adapter.setHasMoreData(mayHasMore);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
