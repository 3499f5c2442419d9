/*
 * Shows a two-column grid of hot short videos, with a header strip of new clips, pull-to-refresh
 * and a load-more footer. onCreate obtains the cache store. onViewCreated wires up the refresh
 * layout, the footer and the scroll listener. onActivityCreated sets up the grid, the decoration,
 * the span lookup and the header, then replays the cached first page, so it depends on both
 * earlier callbacks. Requests go out through ShortVideoApi with dataCallback. onSuccess and
 * onFailure pass matching commands to handleResponse, which creates the adapter on first use,
 * replaces or appends rows, sets hasMore and the footer state, and stops the refresh indicator.
 */
package com.fenvovan.videoclips.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.http.Response;
import com.fenvovan.R;
import com.fenvovan.activity.ShortVideoActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.LoadMoreView;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.list.adapter.VideoClipsAdapter;
import com.fenvovan.songapi.ShortVideoApi;
import com.fenvovan.model.SongSummary;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.videoclips.activity.VideoClipsListActivity;
import com.fenvovan.videoclips.model.VideoClipsInfo;
import com.utils.FinityItemLayout;
import com.utils.LoadMoreScrollListener;
import com.utils.RecyclerHelper;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小视频列表
 */
public class ShortVideoListFragment extends BaseFragment implements View.OnClickListener, ResponseListener, LoadMoreScrollListener.LoadMoreListener {
    /**
     * Read by LoadMoreClickListener as the argument it passes to onLoadMore.
     */
    protected RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Created in onViewCreated and passed to every request, so requestPage must not run before
     * that.
     */
    protected ActiveGuardListener dataCallback;
    /**
     * Package-private so the decoration, the span lookup and the span-size lookup can read it. It
     * stays null until the first successful response.
     */
    VideoClipsAdapter adapter;
    private CacheStore cacheManager;

    private LoadingLayout mLoadingLayout;
    @ViewInject(id = R.id.action_title)
    private TextView tv_title;

    @ViewInject(id = R.id.action_right, bindClick = true)
    private TextView tv_right;

    @ViewInject(id = R.id.action_back, bindClick = true)
    private View back;
    /**
     * Zero-based page index. It is raised before a next-page request and lowered again when that
     * request fails.
     */
    protected int page;
    private LoadMoreView loadMoreView;
    private LoadMoreScrollListener scrollListener;
    /**
     * True only when the last hot list held at least pageSize entries.
     */
    private boolean hasMore;
    protected final int pageSize = 20;//每页条数

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_short_video_list, container, false);
        // Binds the @ViewInject fields, and because of bindClick, routes action_right and
        // action_back clicks to onClick.
        ViewInjector.injectViewsToSuperclass(this, view, this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dataCallback = new ActiveGuardListener(this, this);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        mLoadingLayout.showContent();

        View actionBar = view.findViewById(R.id.action_bar);
        Bundle args = getArguments();
        if(args != null) {
            // Shifts the action bar down by the caller-supplied top_padding, or by 0 if the key is
            // absent.
            actionBar.setPadding(0, args.getInt("top_padding"), 0, 0);
        }

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.recom_pull_refresh_view);
        RefreshLayoutHelper.setupRefreshLayout(refreshLayout, getContext(), true);
        refreshLayout.setPtrHandler(new PullRefreshHandler(this));

        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setOnClickListener(new LoadMoreClickListener(this));
        scrollListener = new LoadMoreScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The increment comes before the request so that handleError can roll it back if the request
     * fails.
     */
    private void loadNextPage() {
        page++;
        requestPage();
    }

    /**
     * The page argument is the request's page, not the field. A failure on page 0 leaves the field
     * and the footer untouched, while a failure on a later page lowers the field (never below 0)
     * and offers a retry. The error is always shown.
     */
    private void handleError(int status, int page) {
        if(page > 0) {
            this.page = Math.max(0, this.page - 1);
            loadMoreView.showRetry();
        }
        ErrorMessages.showError(status);
    }

    /**
     * Resets paging to the first page, so the next response replaces the list instead of appending
     * to it.
     */
    final void refresh() {
        page = 0;
        requestPage();
    }

    protected void requestPage() {
        ShortVideoApi.getInstance().getHotShortVideos(page, pageSize, dataCallback);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses two spans, which matches the span sizes of 2 and the column math in the decoration
        // and the lookup.
        RecyclerHelper.setupVerticalGrid(recyclerView, 2);
        int marginOffset = CommonUtils.dpToPx(getContext(), 8f);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 2, marginOffset, false, marginOffset));
        // The cast relies on setupVerticalGrid having installed a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) RecyclerHelper.getLayoutManager(recyclerView);
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));

        FragmentActivity activity = getActivity();
        // The back button is shown only when hosted by ShortVideoActivity, the same condition
        // onClick checks before finishing.
        if (activity != null && activity instanceof ShortVideoActivity) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.INVISIBLE);
        }
        tv_title.setText(R.string.short_video);
        tv_right.setVisibility(View.GONE);
        tv_right.setText(R.string.short_video_action2);
        // The header is only inflated here. It is attached when handleResponse first creates the
        // adapter.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_video_clips_header, null);
        headerView.findViewById(R.id.tv_title).setOnClickListener(this);
        headerClipsLayout = (FinityItemLayout) headerView.findViewById(R.id.fil_new_video_clips);
        int offset = CommonUtils.dpToPx(getContext(), 8f);
        headerClipsLayout.setChildCount(4);
        headerClipsLayout.setSpacing(offset);
        // Screen width minus two side paddings and three gaps between four items, divided by 4.
        // For example, 1080 px wide with a 24 px offset gives (1080 - 48 - 72) / 4 = 240.
        int itemWidth = (int) (((getResources().getDisplayMetrics().widthPixels - offset * 2 - 3 * offset) / 4f));
        headerClipsLayout.setItemWidth(itemWidth);
        headerClipsLayout.setPadding(offset, 0, offset, 0);
        // Replays the cached first page as page 0 with isCache true, so the list fills before the
        // network replies and the cache is not written back. This needs cacheManager from onCreate
        // and headerClipsLayout from above.
        String hotCache = cacheManager.get("song._getHotShortVideo");
        if (!TextUtils.isEmpty(hotCache)) {
            handleResponse(true, hotCache, true, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                ActivityStackManager.startTopActivityOfClass(VideoClipsListActivity.class);
                break;
            case R.id.action_back:
                Activity activity = getActivity();
                if (activity != null && activity instanceof ShortVideoActivity && !activity.isFinishing()) {
                    activity.finish();
                }
                break;
            case R.id.action_right:
                requestMediaPermissions();
                break;
        }
    }

    private View headerView;
    private FinityItemLayout headerClipsLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only once, so recreating the fragment keeps the existing store.
        if (cacheManager == null) {
            cacheManager = CacheStore.getInstance(getContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final Activity activity = getActivity();
        // Hands the result to PermissionHelper so the callback registered in
        // requestMediaPermissions receives it.
        PermissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    private void requestMediaPermissions() {
        final Activity activity = getActivity();
        String permissionRejectMessage = getString(R.string.permission_reject_never_common);
        String permissionRejectTip = permissionRejectMessage;
        MediaPermissionCallback permissionCallback = new MediaPermissionCallback(this, activity, permissionRejectMessage, permissionRejectTip, null);
        // The same string serves as both reject message and tip, and no inner PermissionCallback
        // is passed. Request code 6666 is what comes back in onRequestPermissionsResult.
        PermissionHelper.checkAndRequest(activity, 6666, permissionCallback, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Both the command and the page are read from the original request parameters, so the page
        // given to handleResponse is the one that was asked for. Any other command is ignored.
        ParamReader paramReader = new ParamReader(response.getParams());
        String cmd = paramReader.getString("cmd");
        if (cmd.equals("song._getHotShortVideo")
                || cmd.equals("song._userShortVideo")) {
            int page = paramReader.getInt("page");
            handleResponse(true, response.getBody(), false, page);
        }
    }

    @Override
    public void onFailure(ResponseInfo responseInfo) {
        ParamReader paramReader = new ParamReader(responseInfo.getData());
        String cmd = paramReader.getString("cmd");
        if (cmd.equals("song._getHotShortVideo")
                || cmd.equals("song._userShortVideo")) {
            handleResponse(false, responseInfo, false, paramReader.getInt("page"));
        }
    }

    /**
     * result is a JSON string (from the cache or a response body) when success is true, and a
     * ResponseInfo otherwise. page selects between replacing the list (0) and appending to it.
     */
    private void handleResponse(boolean success, Object result, boolean isCache, int page) {
        if(success) {
            Response response = new Response(result.toString());
            if(response.isSuccess()) {
                JSONObject jsonObject = response.getJson();
                List<VideoClipsInfo> clipsInfos = new ArrayList<>();
                JSONArray jsonArray;
                int len;
                // New clips only feed the header strip and never enter the grid list. The strip is
                // replaced only when the array is non-empty.
                if (jsonObject.has("newList")) {
                    jsonArray = jsonObject.optJSONArray("newList");
                    len = jsonArray == null ? 0 : jsonArray.length();
                    if (jsonArray != null && len > 0) {
                        ArrayList<VideoClipsInfo> newClips = new ArrayList<>();
                        appendClips(jsonArray, newClips);
                        headerClipsLayout.setDataSource(false, newClips, itemCallback);
                    }
                }
                // Counts raw hotList entries, including any that appendClips skips, and drives the
                // hasMore decision below.
                int fullSongCount = 0;
                if (jsonObject.has("hotList")) {
                    jsonArray = jsonObject.optJSONArray("hotList");
                    len = jsonArray == null ? 0 : jsonArray.length();
                    if (jsonArray != null && len > 0) {
                        fullSongCount = len;
                        // The title row is added only on the first page, so later pages append
                        // plain clips under the same section.
                        if (page == 0) {
                            addSectionHeader("最熱", clipsInfos);
                        }
                        appendClips(jsonArray, clipsInfos);
                    }
                }
                if(adapter == null) {
                    adapter = new VideoClipsAdapter();
                    adapter.setHeaderView(headerView);
                    adapter.setFooterView(loadMoreView);
                    recyclerView.setAdapter(adapter);
                }
                // An empty hot list leaves the adapter's rows as they are. Only a first page
                // fetched from the network is saved to the cache.
                if(clipsInfos.size() > 0) {
                    if(page == 0) {
                        adapter.setClips(clipsInfos);
                        mLoadingLayout.showContent();
                        if (!isCache) {
                            cacheManager.put("song._getHotShortVideo", result.toString());
                        }
                    } else {
                        adapter.appendClips(clipsInfos);
                    }
                }
                // With pageSize 20: 20 entries means more pages, 13 means no more, and 0 on page 0
                // shows the empty view. On a later page, 0 entries also ends paging.
                if(page == 0 && fullSongCount == 0) {
                    mLoadingLayout.showEmpty();
                    hasMore = false;
                    loadMoreView.showNoMore();
                } else if(fullSongCount < pageSize) {
                    hasMore = false;
                    loadMoreView.showNoMore();
                } else {
                    hasMore = true;
                    loadMoreView.showLoadMore();
                }
            } else {
                handleError(response.code, page);
            }
        } else {
            handleError(((ResponseInfo)result).getCode(), page);
        }
        // Runs after both success and failure, so the scroll listener can fire again and the
        // refresh indicator always stops.
        scrollListener.reset();
        refreshLayout.refreshComplete();
    }

    /**
     * Reached by scrolling or by a footer tap. The footer shows loading first, then switches to
     * retry when offline or to no-more when paging has ended, with the listener reset so it can
     * trigger again.
     */
    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        if(loadMoreView != null) {
            loadMoreView.showLoading();
            if(!NetworkChecker.isNetworkAvailable(getContext())) {
                loadMoreView.showRetry();
                scrollListener.reset();
                return;
            }
            if(!hasMore) {
                loadMoreView.showNoMore();
                scrollListener.reset();
            } else {
                loadNextPage();
            }
        }
    }

    /**
     * A title row carries its label in path and has type 1, which makes the lookup give it full
     * width.
     */
    private void addSectionHeader(String name, List<VideoClipsInfo> clipsInfos) {
        VideoClipsInfo clips = new VideoClipsInfo();
        clips.path = name;
        clips.type = 1;
        clipsInfos.add(clips);
    }

    /**
     * Each non-null entry becomes a type 0 clip holding a SongSummary parsed from the JSON. Null
     * entries are skipped.
     */
    private void appendClips(JSONArray jsonArray, List<VideoClipsInfo> clipsInfos) {
        int len = jsonArray == null ? 0 : jsonArray.length();
        JSONObject jsonObject;
        for(int i=0; i<len; i++) {
            jsonObject = jsonArray.optJSONObject(i);
            if(jsonObject != null) {
                VideoClipsInfo clipsInfo = new VideoClipsInfo();
                clipsInfo.type = 0;
                SongSummary song = new SongSummary();
                song.toObject(jsonObject);
                clipsInfo.song = song;
                clipsInfos.add(clipsInfo);
            }
        }
    }

    /**
     * Set at construction, so it is ready before any response fills the header strip.
     */
    private VideoClipsItemCallback itemCallback = new VideoClipsItemCallback(this);

}
