/*
 * Base for screens that page through a user's works 15 at a time and show them in a
 * pull-to-refresh list. initContent builds the cache keys, then either replays a cached first page
 * or calls requestPage. Responses arrive in onData, which may reshape a song-list payload through
 * buildSongList. It drops replies for another uid, then hands the list to showWorkInfos, which
 * fills the adapter and tracks page. Subclasses choose behaviour by overriding the boolean hooks,
 * and they receive every result through onDataReady.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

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
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.CacheHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseWorkInfoActivity
        extends BaseActivity
        implements ApiClient.DataListener, View.OnLongClickListener {
    protected RecyclerView recyclerView;
    protected ProductionAdapter adapter;
    protected PullToRefreshRecyclerLayout refreshLayout;
    /**
     * Count of pages shown so far, which is also the index of the next page. A first page sets it
     * to 1 and each appended page adds one.
     */
    protected int page;
    protected ApiClient requestManager;

    protected TextView titleView;
    protected boolean loading;
    private String cacheKey;
    private String cacheTagKey;
    String cacheHaveDataKey;
    /**
     * Set when event 2065 or 2076 triggers a refetch. The next 2066/2075 event then also adds the
     * items to the playlist and posts a flower update.
     */
    private boolean reloadPending;
    private Handler mHandler = new Handler();


    /**
     * 子类提供的列表，刷新第一页时放在新数据之前
     */
    protected List<WorkInfo> getCachedList(){
        return null;
    }

    protected void loadDataDelayed(){
        // Waits 400 ms before the refresh task runs instead of calling requestPage(0) at once.
        mHandler.postDelayed(new BaseWorkInfoRefreshTask(this), 400);
    }

    /**
     * The default of 2 is one of the conditions under which onData parses a song-list payload.
     */
    protected int getRequestType() {
        return 2;
    }

    protected abstract void initData();

    protected abstract String getTitleText();

    protected abstract int getWorksUid();

    protected void initContent() {
        titleView = (TextView)findViewById(R.id.action_title);
        titleView.setText(getTitleText());
        refreshLayout = (PullToRefreshRecyclerLayout)findViewById(R.id.pull_to_refresh_layout);
        setupRecycler();
        refreshLayout.setOnRefreshListener(new BaseWorkInfoRefreshListener(this));
        adapter = new ProductionAdapter(recyclerView, getItemLayout(), getWorksUid(), hasHeader());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemLongClickListener(this);
        requestSongList();
        String tag = CacheHelper.getString(getActivityContext(), cacheTagKey);
        // Replays the cache only when a tag was saved by an earlier first-page load and the
        // subclass is cacheable. Otherwise it requests page 0, at once or after the 400 ms delay.
        if (tag != null && tag.length() != 0 && isCacheable()){
            // Marks the next response as coming from the cache, so onData does not write it
            // back. requestPage clears the flag.
            loading = true;
            String json = CacheHelper.getString(getActivityContext(), cacheKey);
            if (TextUtils.isEmpty(json)){
                return;
            }
            // Posts the saved request key and response body to BaseWorkInfoLoadTask 50 ms later.
            new Handler().postDelayed(new BaseWorkInfoLoadTask(this, tag, json), 50);
        }else{
            if (shouldLoadDelayed()) {
                loadDataDelayed();
            } else {
                requestPage(0);
            }
        }
    }

    protected void requestSongList(){
        requestManager.registerListener(this, new ApiRequest("song._getUserSongList"));
    }

    protected abstract int getItemLayout();

    protected boolean hasHeader(){
        return false;
    }

    protected abstract void setupRecycler();

    protected boolean checkUserState(){
        return false;
    }

    protected boolean shouldUseCache(){
        return false;
    }

    protected boolean shouldLoadDelayed(){
        return false;
    }

    protected void cancelRequest(){
        if (null != requestManager){
            requestManager.unregisterListener(this);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        EventBus.getDefault().register(this);
        // The keys include the works uid and the concrete class name, so each user and each
        // subclass keeps its own cache. They must be set before initContent() runs, because it
        // reads cacheTagKey.
        cacheKey = "song._getUserSongList_" + getWorksUid() + "_" + getClass().getSimpleName();
        cacheTagKey = "song._getUserSongList_Tag_" + getWorksUid() + "_" + getClass().getSimpleName();
        cacheHaveDataKey = "song._getUserSongList_Have_Data_" + getWorksUid() + "_" + getClass().getSimpleName();
        requestManager = ApiClient.getInstance();
        initData();
        initContent();
    }

    public void onEventMainThread(EventMessage2 event){
        // Event 2066 is also the type showWorkInfos posts through EventPoster after each page it
        // shows.
        switch (event.type) {
            case 2065 :
            case 2076 :
                // With an empty list there is nothing to extend, so it only stops the refresh
                // spinner. Otherwise it fetches the page index held in page, which is 1 after the
                // first page.
                if (adapter.getItemCount() == 0){
                    refreshLayout.onRefreshComplete();
                }else{
                    reloadPending = true;
                    requestPage(page);
                }
                break;
            case 2066 :
            case 2075 :
                if (event.data != null) {

                    PagedList list = (PagedList) event.data;
                    boolean haveMore = list.hasMore;
                    if (reloadPending) {
                        MediaControllerHelper.addSongsToPlaylist(list.items);
                        adapter.setShowSelect(haveMore);
                        EventPoster.postSendFlowerUpdate(1, haveMore);
                    }else{
                        adapter.setShowSelect(haveMore);
                    }
                    reloadPending = false;
                }
                break;
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (adapter != null){
            adapter.unregisterObserver();;
        }
        cancelRequest();
        EventBus.getDefault().unregister(this);
    }

    public void requestPage(int page){
        // Clears the cache-replay flag, so the response to this live request may be written to the
        // cache. Nothing is sent while there is no tokenInfo.
        loading = false;
        if (AppConfig.getInstance().tokenInfo != null) {
            // Asks for 15 items, the same size showWorkInfos uses to detect the last page, and
            // passes the number of items already shown.
            requestManager.getUserSongList("", getWorksUid(), 15, page, adapter.getItemCount(), getRequestType());
        }
    }

    @Override
    public final void onData(String urlKey, Object data) {
        Map<String, String> params = requestManager.parseParams(urlKey);
        if (params == null){
            return;
        }
        // Page stays 0 when the "page" parameter is missing or not a number, so such a reply is
        // treated as a first page.
        int page = 0;
        try{
            page = Integer.parseInt(params.get("page"));
        }catch (Exception e){

        }
        String cmd = params.get("cmd");
        Object result = data;
        // Song-list parsing needs all three: request type 2, the user-song-list command and the
        // subclass opting in. A failed response sets result to null, and onData then returns
        // without showing anything.
        if (getRequestType() == 2 && cmd.equals("song._getUserSongList") && isSongListMode()){
            Response response = new Response(data.toString());
            if (!response.isSuccess()){
                result = null;
            }else{
                JSONObject json = response.getData();
                JSONArray songs = json.optJSONArray("songList");
                JSONArray audios = json.optJSONArray("shortAudioList");
                List<WorkInfo> audioList = null;
                // The short audio and video lists stay null when they are absent or empty. Only
                // page 0 passes showType true to buildSongList.
                if (audios != null && audios.length() > 0){
                    audioList = parseWorkInfos(audios);
                }
                JSONArray videos = json.optJSONArray("shortVideoList");
                List<WorkInfo> videoList = null;
                if (videos != null && videos.length() > 0){
                    videoList = parseWorkInfos(videos);
                }
                List<WorkInfo> songList = parseWorkInfos(songs);
                result = buildSongList(page == 0, json.optInt("count"),
                        json.optInt("shortAudioNum"), json.optInt("shortVideoNum"),audioList, videoList, songList);
            }
        }
        //如果返回的是jsonobject，则由子类决定如何处理；否则结果应为List<WorkInfo>
        if (result instanceof JSONObject){
            onDataReady(result, page, cmd);
            return;
        }

        // Drops a user-song-list reply whose uid differs from getWorksUid() or is not a number, so
        // a reply for another user never fills this list.
        if (cmd.equals("song._getUserSongList")) {
            String uid = params.get("uid");
            try{
                if (Integer.parseInt(uid) != getWorksUid()){
                    return;
                }
            }catch (Exception e){
                return;
            }
        }
        List<WorkInfo> songs = (List<WorkInfo>) result;
        if (songs == null){
            return;
        }
        showWorkInfos(page, songs);
        // Caches only a live first page for a cacheable screen. It stores the raw body, the
        // request key used as the tag, and the current refresh mode name.
        if (!loading && isCacheable() && page == 0){
            CacheHelper.putString(getActivityContext(), cacheKey, data.toString());
            CacheHelper.putString(getActivityContext(), cacheTagKey, urlKey);
            CacheHelper.putString(getActivityContext(), cacheHaveDataKey, refreshLayout.getMode().name());
        }
        onDataReady(songs, page, cmd);
    }

    /**
     * A later page is appended and advances page. Page 0 replaces the list and resets page to 1.
     * For example, a first page of 15 items switches the layout to PULL_FROM_END, while 12 items
     * calls onListEnd and reports that there is no more.
     */
    private void showWorkInfos(int page, List<WorkInfo> songs) {
        boolean haveList = true;
        if (page > 0){
           adapter.appendWorks(songs);
            this.page++;
        }else{
            // With shouldUseCache, the subclass list goes first and the fresh songs are appended
            // after it. When that list is empty, the current works are cleared, so the songs
            // replace them.
            if (shouldUseCache()) {
                List<WorkInfo> list = getCachedList();
                if (list == null || list.size() == 0) {
                    if (adapter.getWorks() != null) {
                        adapter.getWorks().clear();
                    }
                }else{
                    adapter.setWorks(list);
                }
                if (adapter.getItemCount() == 0){
                    adapter.setWorks(songs);
                }else{
                    adapter.appendWorks(songs);
                }
            }else {
                adapter.setWorks(songs);
            }
            this.page = 1;
        }
        // A page shorter than the 15 requested marks the end of the list. The pull-from-end mode
        // is set only after a first page and only when checkUserState() is false.
        if (songs.size() < 15) {
            haveList = false;
            onListEnd();
        }else if (this.page == 1 && !checkUserState()) {
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        refreshLayout.onRefreshComplete();
        EventPoster.postPagedList(2066, songs, haveList);
    }

    @Override
    public void onError(String urlKey, HttpError error) {
        AppLog.error("Chat", "Error : "+(error != null ? error.getErrorMessage() + "   "+error.getErrorDetail() : null));
        refreshLayout.onRefreshComplete();
        if (error != null) {
            ToastUtil.showLongText(error.getErrorMessage(), Gravity.CENTER);
        }else{
            ToastUtil.showShort(R.string.unknown_exception, Gravity.CENTER);
        }
    }

    /**
     * Builds one WorkInfo per array element, in array order, by letting WorkInfo read its own JSON
     * object.
     */
    List<WorkInfo> parseWorkInfos(JSONArray array) {
        List<WorkInfo> list = new ArrayList<WorkInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            WorkInfo workInfo = new WorkInfo();
            workInfo.toObject(jsonObject);
            list.add(workInfo);
        }
        return list;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public boolean isCacheable(){
        return false;
    }

    protected boolean isSongListMode(){
        return false;
    }

    /**
     * The default ignores the counts and short audio and video lists and shows only the songs.
     * Subclasses override it to merge them.
     */
    protected List<WorkInfo> buildSongList(boolean showType, int count, int shortAudioNum, int shortVideoNum,
                                           List<WorkInfo> shortAudios, List<WorkInfo> shortVideos,
                                           List<WorkInfo> songList){
        return songList;
    }

    protected abstract void onListEnd();

    public abstract void onDataReady(Object data, int page, String cmd);
}
