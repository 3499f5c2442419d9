/*
 * Shows one user's works in a paged, pull-to-refresh list and keeps it in step with server
 * responses and bus events. onCreate reads the position argument and takes the shared ApiClient.
 * onViewCreated registers on EventBus and calls setupViews, which needs initViews to set
 * recyclerView before the ProductionAdapter is attached. onData filters responses by command and
 * user and can merge mixed lists; handleLoadResult then updates the adapter, page counter and pull
 * mode before the subclass's onDataReady runs. onDestroyView undoes the registrations.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.adapter.ProductionAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerLayout;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.PagedList;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.MediaControllerHelper;
import com.fenvovan.util.ResultListener;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged list of a user's works, fetched 15 per page through ApiClient. Responses arrive in
 * onData, and EventBus messages trigger reloads.
 */
public abstract class BaseWorkInfoFragment extends BaseFragment implements ApiClient.DataListener, View.OnLongClickListener, ResultListener {
    protected ProductionAdapter adapter;
    protected PullToRefreshRecyclerLayout pullToRefresh;
    /**
     * Count of pages loaded so far. It becomes 1 after a first-page result, rises by one after
     * each later page, and is passed back to loadPage as the next page number.
     */
    protected int page;
    protected ApiClient dataLoader;
    /**
     * Read from the "position" argument; 0 when the argument is absent.
     */
    protected int position = 0;
    protected RecyclerView recyclerView;

    private Handler handler = new Handler();
    /**
     * Set when a bus event triggers a reload and cleared by the next paged-list event, which in
     * that case also updates the playlist and posts a flower update.
     */
    private boolean reloadPending;


    protected abstract int getUserId();
    protected abstract int getAdapterType();
    /**
     * Must assign recyclerView, because setupViews attaches the adapter to it right after this
     * call.
     */
    protected abstract void initViews();

    /**
     * The default, 2, is the only source type for which onData considers the mixed-list merge.
     */
    protected int getSourceType() {
        return 2;
    }

    protected abstract void onNoMoreData();

    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * When true, a full first page does not switch the layout to pull-from-end loading.
     */
    protected boolean isLoadMoreDisabled() {
        return false;
    }

    /**
     * Posts a BaseWorkInfoRefreshRunnable on this fragment's handler to run 400 ms later.
     */
    protected void scheduleRefresh() {
        handler.postDelayed(new BaseWorkInfoRefreshRunnable(this), 400);
    }

    protected void setupViews(View rootView) {
        pullToRefresh = (PullToRefreshRecyclerLayout) findViewInRoot(R.id.pull_to_refresh_layout);
        initViews();
        pullToRefresh.setOnRefreshListener(new BaseWorkInfoRefreshListener(this));

        adapter = new ProductionAdapter(recyclerView, getAdapterType(), getUserId(), isRefreshEnabled());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);

        loadFirstPage();
    }

    /**
     * Only registers this fragment with the ApiClient for the song-list command; loadPage sends
     * the actual request.
     */
    protected void loadFirstPage() {
        ApiRequest req = new ApiRequest("song._getUserSongList");
        dataLoader.registerListener(this, req);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.unregisterObserver();
        }
        // Unregistering keeps responses that arrive after the view is gone from reaching onData.
        // The bus unregister pairs with the register in onViewCreated.
        cancelRequests();
        EventBus.getDefault().unregister(this);
    }

    protected void cancelRequests() {
        dataLoader.unregisterListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            position = args.getInt("position", 0);
        }
        dataLoader = ApiClient.getInstance();
    }

    public void onEventMainThread(EventMessage2 event) {
        switch (event.type) {
            case 2065:
            case 2076:
                // reload the current page if there is already content
                if (adapter.getItemCount() == 0) {
                    pullToRefresh.onRefreshComplete();
                } else {
                    reloadPending = true;
                    loadPage(page);
                }
                break;
            case 2066:
            case 2075:
                // Events without data are ignored and leave reloadPending unchanged.
                if (event.data == null) {
                    return;
                }
                PagedList pl = (PagedList)event.data;
                // hasMore sets the adapter's selection display in both branches. Only a pending
                // reload also adds the items to the playlist and posts the flower update.
                boolean needLoadMore = pl.hasMore;
                if (reloadPending) {
                    MediaControllerHelper.addSongsToPlaylist(pl.items);
                    adapter.setShowSelect(needLoadMore);
                    EventPoster.postSendFlowerUpdate(1, needLoadMore);
                } else {
                    adapter.setShowSelect(needLoadMore);
                }
                reloadPending = false;
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        setupViews(view);
    }

    public void loadPage(int pageNo) {
        // Nothing is requested without a token. The call sends page size 15 along with the
        // adapter's current item count and the source type.
        if (AppConfig.getInstance().tokenInfo != null) {
            dataLoader.getUserSongList(getRequestTag(), getUserId(), 15, pageNo, adapter.getItemCount(), getSourceType());
        }
    }

    protected boolean isMixedListEnabled() {
        return false;
    }

    /**
     * Hook for merging song, audio and video lists in mixed mode. The default ignores the counts
     * and the audio and video lists and returns the song list unchanged.
     */
    protected List<WorkInfo> combineLists(boolean isFirstPage, int totalCount,
                                          int countOfAudio, int countOfVideo,
                                          List<WorkInfo> workListOfAudio, List<WorkInfo> workListOfVideo,
                                          List<WorkInfo> songList) {
        return songList;
    }

    protected boolean isUsingLocalCache() {
        return false;
    }
    protected String getRequestTag() {
        return "";
    }
    @Override
    public final void onData(String tag, Object data) {
        Map<String, String> params = dataLoader.parseParams(tag);
        if (params == null) {
            return;
        }
        // A missing or non-numeric "page" parameter leaves page at 0, so the result is handled as
        // a first page.
        int page = 0;
        try {
            page = Integer.parseInt(params.get("page"));
        } catch (Exception e) {}

        String cmd = params.get("cmd");
        if (getSourceType() == 2 && cmd.equals("song._getUserSongList") && isMixedListEnabled()) {
            List<WorkInfo> workListOfSong = null, workListOfAudio = null, workListOfVideo = null;
            Response res = new Response(data.toString());
            boolean success = res.isSuccess();
            if (success) {
                JSONObject jsonObj = res.getData();
                JSONArray arr = jsonObj.optJSONArray("songList");
                JSONArray arrAudio = jsonObj.optJSONArray("shortAudioList");
                JSONArray arrVideo = jsonObj.optJSONArray("shortVideoList");
                // Absent or empty audio and video arrays become null rather than empty lists.
                workListOfAudio = arrAudio != null && arrAudio.length() > 0 ? parseWorkList(arrAudio) : null;
                workListOfVideo = arrVideo != null && arrVideo.length() > 0 ? parseWorkList(arrVideo) : null;
                workListOfSong = parseWorkList(arr);
                boolean isFirstPage = page == 0;
                int totalCount = jsonObj.optInt("count");
                // data is replaced by the merged list. A failed response sets it to null, which
                // stops processing below without touching the adapter.
                data = combineLists(isFirstPage, totalCount,
                        jsonObj.optInt("shortAudioNum"), jsonObj.optInt("shortVideoNum"),
                        workListOfAudio, workListOfVideo, workListOfSong);
            } else {
                data = null;
            }
        }
        // JSON object payloads skip the user check and the adapter update and go straight to the
        // subclass.
        if (data instanceof JSONObject) {
            onDataReady(data, page, cmd);
            return;
        }
        if (cmd.equals("song._getUserSongList")) {
            String uid = params.get("uid");
            try {
                // Song-list results for another user, or with a missing or non-numeric uid, are
                // dropped so they cannot overwrite this list.
                int userId = Integer.parseInt(uid);
                if (userId != getUserId()) {
                    return;
                }
            } catch (Exception e) {
                return ;
            }
        }
        List<WorkInfo> workInfos = (List<WorkInfo>) data;
        if (workInfos == null) {
            return;
        }

        handleLoadResult(page, workInfos);
        onDataReady(workInfos, page, cmd);
    }

    public abstract void onDataReady(Object object, int page, String cmd);

    /**
     * A first page replaces the content and resets the counter to 1; later pages append and
     * increment it. Example: a first page of 15 sets page to 1 and enables pull-from-end, a second
     * page of 15 makes page 2, and a page of 7 calls onNoMoreData.
     */
    private void handleLoadResult(int page, List<WorkInfo> workInfos) {
        boolean needToLoadMore = true;
        if (page > 0) {
            adapter.appendWorks(workInfos);
            this.page ++;
        } else {
            // With the local cache on, cached works are shown first and the fresh page is appended
            // after them. Without cached works, the existing list is cleared and the fresh page
            // becomes the whole content.
            if (isUsingLocalCache()) {
                List<WorkInfo> cachedWorks = getCachedWorks();
                if (cachedWorks != null && cachedWorks.size() != 0) {
                    adapter.setWorks(cachedWorks);
                } else if (adapter.getWorks() != null) {
                    adapter.getWorks().clear();
                }
                if (adapter.getItemCount() == 0) {
                    adapter.setWorks(workInfos);
                } else {
                    adapter.appendWorks(workInfos);
                }
            } else {
                adapter.setWorks(workInfos);
            }
            this.page = 1;
        }

        // A page shorter than 15, the size loadPage requests, is treated as the last page.
        if (workInfos.size() < 15) {
            needToLoadMore = false;
            onNoMoreData();
        } else if (this.page == 1 && !isLoadMoreDisabled()) {
            pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        pullToRefresh.onRefreshComplete();
        // Posts the page with code 2066 and a flag for whether more pages may follow.
        EventPoster.postPagedList(2066, workInfos, needToLoadMore);
    }

    /**
     * Returns null by default, so a subclass that uses the cache but does not override this method
     * just clears the list and reloads.
     */
    protected List<WorkInfo> getCachedWorks() {
        return null;
    }

    @Override
    public void onError(String tag, HttpError error) {
        // The log shows "null" when no error object is given.
        AppLog.error("Chat", "Error : " + (error != null ? error.getErrorMessage() + "   " + error.getErrorCode() : null));
        pullToRefresh.onRefreshComplete();
        if (error != null) {
            ToastUtil.showLongText(error.getErrorMessage(), Gravity.CENTER);
        } else {
            ToastUtil.showLongText(getString(R.string.unknown_exception), Gravity.CENTER);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false so the long click is not consumed.
        return false;
    }

    /**
     * Builds one WorkInfo per array index, in order. Entries that are not JSON objects are passed
     * to toObject as null.
     */
    protected List<WorkInfo> parseWorkList(JSONArray arr) {
        List<WorkInfo> workInfos = new ArrayList<>();
        for (int idx = 0; idx < arr.length(); idx ++) {
            JSONObject jsonObj = arr.optJSONObject(idx);
            WorkInfo wi = new WorkInfo();
            wi.toObject(jsonObj);
            workInfos.add(wi);
        }
        return workInfos;
    }
}
