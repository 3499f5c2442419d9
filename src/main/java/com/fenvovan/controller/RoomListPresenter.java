/*
 * Loads paged lists of KTV rooms of type 1 (public) and type 2 (family) into two adapters shown by
 * a RankListView, whose span count picks the list that a refresh, load-more, click or hasMore call
 * acts on. Requests are posted to a Handler as ListRefreshTask, and replies to the room list
 * command come back through a CommandDispatcher into onResultObject or onResult. Both of these,
 * and the cache replay in start, feed handleResult, which keeps per-type page counters and hasMore
 * flags, caches replies and drives the view's refresh and filter state.
 */
package com.fenvovan.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.database.table.KtvRoomInfoTable;
import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppApplication;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.adapter.KtvRoomAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.DiscoverHeaderView;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.RoomUtils;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomListPresenter implements SearchPresenter, ResultCallback, DiscoverHeaderView.OnMenuClickListener, HeaderFooterAdapter.OnItemClickListener {
    private static final String TAG = KtvRoomListPresenter.class.getName();

    private RankListView roomView;
    private Context context;
    private List<KtvRoomInfo> publicRooms;
    private List<KtvRoomInfo> familyRooms;
    private ApiClient requestManager;
    private CommandDispatcher requestListener;
    private CacheStore cacheStore;
    private KtvRoomAdapter publicAdapter;
    private KtvRoomAdapter familyAdapter;
    private final int noType=-1;
    /**
     * Each flag starts true and is cleared once a network reply of its type has been written to
     * the cache, so at most one reply per type is cached per presenter instance.
     */
    private boolean publicCacheSaved =true, familyCacheSaved = true;
    /**
     * Cleared when a network page returns fewer than pageSize rooms or none, and set back to true
     * when a page-0 network reply succeeds.
     */
    private boolean publicHasMore=true, familyHasMore=true;
    private final int firstPage=0;
    /**
     * Index of the last page requested per type; it is advanced before each load-more request and
     * stepped back when that page comes back empty or fails.
     */
    private int publicPage=0, familyPage=0;
    /**
     * Rooms requested per page; a network page shorter than this marks its list as exhausted.
     */
    private final int pageSize=20;
    private int startType=1;
    /**
     * Makes start replay the cached first pages only once, until destroy sets it again.
     */
    private boolean needsCacheLoad = true;
    private Handler handler = new Handler();

    public RoomListPresenter(RankListView roomView) {
        this.roomView = roomView;
        context = this.roomView.getContext();
        publicRooms = new ArrayList<KtvRoomInfo>();
        familyRooms = new ArrayList<KtvRoomInfo>();
        requestManager = ApiClient.getInstance();
        ApiRequest request = new ApiRequest();
        request.addCommand("room._getAllRoom");
        requestListener = new CommandDispatcher(requestManager, this);
        // Routes replies for the room list command to this presenter's callback methods until
        // destroy unregisters the dispatcher.
        requestManager.registerListener(requestListener, request);

        // Without a context there is no cache store, so start skips the cache replay and
        // handleResult skips cache writes.
        if(context!=null)
            cacheStore = CacheStore.getInstance(context);
        publicAdapter = new KtvRoomAdapter();
        publicAdapter.setRooms(publicRooms);
        publicAdapter.setOnItemClickListener(this);

        familyAdapter = new KtvRoomAdapter();
        familyAdapter.setRooms(familyRooms);
        familyAdapter.setOnItemClickListener(this);
    }

    /**
     * For example, type 1 gives room._getAllRoom_1; handleResult writes under this key and start
     * reads from it.
     */
    private String buildCacheKey(int type) {
        String key = "room._getAllRoom_" + type;
        log(" buildRoomListCacheKey : " + key);
        return key;
    }

    /**
     * Returns -1 when the map is null or lacks the key; a non-numeric value throws
     * NumberFormatException.
     */
    private long parseLongParam(Map<String, String> params, String key) {
        if(params != null && params.containsKey(key)) {
            return Long.parseLong(params.get(key));
        }
        return -1L;
    }

    public void refreshList() {
        // Span count 1 resets the public page counter and any other value resets the family one,
        // while the load is posted with the span count itself as list type.
        int listType = roomView.getSpanCount();
        if(listType == 1){
            publicPage = firstPage;
        }else {
            familyPage = firstPage;
        }
        postLoad(pageSize, 0, listType);
    }

    /**
     * Stops command delivery, drops the client, dispatcher, cache store and context, empties both
     * room lists and sets needsCacheLoad back to true.
     */
    @Override
    public void destroy() {
        if(requestManager != null) {
            requestManager.unregisterListener(requestListener);
            requestListener.release();
            requestListener = null;
            requestManager = null;
        }
        publicAdapter=null;

        needsCacheLoad = true;
        cacheStore = null;
        context = null;
        if(publicRooms != null) {
            publicRooms.clear();
            publicRooms = null;
        }
        if(familyRooms != null) {
            familyRooms.clear();
            familyRooms = null;
        }
    }

    /**
     * Binds the public adapter to slot 0 and the family adapter to slot 1. On the first call it
     * replays any cached page-0 reply of each type through handleResult with isCache true, which
     * appends rooms but leaves lists uncleared and page counters, hasMore flags and the cache
     * untouched.
     */
    @Override
    public void start() {
        roomView.setAdapter(0, publicAdapter);
        roomView.setAdapter(1, familyAdapter);
        if(needsCacheLoad) {
            needsCacheLoad = false;
            if(cacheStore != null) {
                String key = buildCacheKey(1);
                String data = cacheStore.get(key);
                if(!TextUtils.isEmpty(data)) {
                    handleResult(true, true, data, 1, 0, 0L);
                }
                log("Cache Data Public : " + data);
                key = buildCacheKey(2);
                data = cacheStore.get(key);
                if(!TextUtils.isEmpty(data)) {
                    handleResult(true, true, data, 2, 0, 0L);
                }
                log("Cache Data Family :" + data);
            }
        }
    }


    /**
     * The task is posted with zero delay, so the request starts on a later turn of the Handler's
     * looper rather than inside the caller.
     */
    private void postLoad(final int pageSize, final int pageIndex, final int listType) {
        handler.postDelayed(new ListRefreshTask(this, pageSize, pageIndex, listType), 0);
    }

    /**
     * Returns null rather than an empty list when the array holds no objects. It also returns null
     * for the whole page if any element fails to parse, because the exception is caught outside
     * the loop; handleResult treats both cases as an empty page.
     */
    private List<KtvRoomInfo> parseRoomList(String json) {
        try {
            List<KtvRoomInfo> roomInfos = null;
            JSONArray jsonArray = new JSONArray(json);
            final int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    KtvRoomInfo roomInfo = new KtvRoomInfo(); ;
                    roomInfo.toObject(jsonObject);
                    if (roomInfos == null) {
                        roomInfos = new ArrayList<KtvRoomInfo>();
                    }
                    roomInfos.add(roomInfo);
                }
            }
            return roomInfos;
        } catch (Exception e) {
            e.printStackTrace();
            log("Error : " + e.toString());
        }
        return null;
    }

    /**
     * The request parameters carry back the list type, page index and start time, which match the
     * reply to the page it answers; missing values become -1.
     */
    @Override
    public void onResultObject(String actionId, Object result, Map<String, String> params) {
        if(!TextUtils.isEmpty(actionId) && actionId.equals("room._getAllRoom")) {
            final int listType = getIntParam(params, "type");
            final int pageIndex = getIntParam(params, "page");
            final long startTime = parseLongParam(params, "startTime");
            handleResult(true, false, result, listType, pageIndex, startTime);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        int listType = roomView.getSpanCount();
        KtvRoomAdapter adapter = null;
        if(listType == 1) {
            adapter = publicAdapter;
        }else {
            adapter = familyAdapter;
        }
        // The span count decides which adapter the position belongs to, and positions outside that
        // adapter's data count are ignored.
        if(adapter != null && position >=0 && position < adapter.getDataCount()) {
            KtvRoomInfo roomInfo = adapter.getItem(position);
            if(roomInfo != null) {
                RoomUtils.startKtvRoom(AppApplication.getInstance(), roomInfo.getId());
            }
        }
    }

    @Override
    public void onMenuItemClick(View view, int position) {

    }

    @Override
    public void onMenuItemLongClick(View view, int position) {

    }

    /**
     * Failure counterpart of onResultObject: the HttpError reaches handleResult with success
     * false, so a failed load-more page can be stepped back.
     */
    @Override
    public void onResult(String actionId, HttpError httpError, Map<String, String> params) {
        if(!TextUtils.isEmpty(actionId) && actionId.equals("room._getAllRoom")) {
            final int listType = getIntParam(params, "type");
            final int pageIndex = getIntParam(params, "page");
            final long startTime = parseLongParam(params, "startTime");
            handleResult(false, false, httpError, listType, pageIndex, startTime);
        }
    }

    public void loadMore() {
        requestNextPage(roomView.getSpanCount());
    }

    /**
     * Advances the counter before posting; for example, publicPage 1 becomes 2 and page 2 is
     * requested. A list type other than 1 or 2 requests page 0.
     */
    private void requestNextPage(int listType) {
        int pageIndex = 0;
        if(listType == 1) {
            publicPage ++;
            pageIndex = publicPage;
        } else if(listType == 2) {
            familyPage ++;
            pageIndex = familyPage;
        }
        log("LoadMore : " + pageIndex + "  " + listType);
        postLoad(pageSize, pageIndex, listType);
    }

    /**
     * Returns -1 when absent; a page index of -1 counts neither as a refresh nor as a rollback
     * candidate in handleResult.
     */
    private int getIntParam(Map<String, String> params, String key) {
        if(params != null && params.containsKey(key)) {
            return Integer.parseInt(params.get(key));
        }
        return -1;
    }

    /**
     * Only a successful network reply for page 0 empties its list and re-enables hasMore before
     * appending, and only network replies update the view's refresh state. Rooms go to the list
     * named by the reply's own type field rather than the requested listType. They are also
     * written to KtvRoomInfoTable, including during cache replays.
     */
    private void handleResult(boolean success, boolean isCache, Object obj, int listType, int pageIndex, long startTime) {
        log("Handle :  fromCache " + isCache + "  Success : " + success + "   ListType : " + listType + "   PageIndex : " + pageIndex);
        boolean isRefreshing = false;
        if(pageIndex == 0) {
            isRefreshing = true;
        }
        if(!isCache) {
            if(isRefreshing && success) {
                if(listType == 1) {
                    publicRooms.clear();
                    publicHasMore =true;
                    log("ClearPublicDATA");
                }
                else if(listType == 2) {
                    familyRooms.clear();
                    familyHasMore =true;
                    log("ClearFamilyDATA");
                }
            }
            log("handleGetKtvRoomList: isRefreshing " + isRefreshing);
            roomView.setRefreshing(isRefreshing);
        }
        if(success) {
            String info = obj.toString();
            Response response = new Response(info);
            if(response.isSuccess()) {
                JSONObject json = response.getData();
                if(json != null) {
                    int type = json.optInt("type", -1);
                    String data = json.optString("data");
                    log("Data : " + data);
                    if(!TextUtils.isEmpty(data)) {
                        List<KtvRoomInfo> roomInfos = parseRoomList(data);
                        if(roomInfos != null && !roomInfos.isEmpty()) {
                            int count = roomInfos.size();
                            KtvRoomInfoTable.insertOrUpdate(roomInfos);
                            if(type == 1) {
                                int start = publicRooms == null ? 0 : publicRooms.size();
                                publicRooms.addAll(roomInfos);
                                // New rows are announced after the old end; a list of 20 that
                                // receives 20 more notifies positions 20 to 39.
                                publicAdapter.notifyItemRangeInserted(start, count);
                            }
                            else if(type == 2) {
                                int start = familyRooms == null ? 0 : familyRooms.size();
                                familyRooms.addAll(roomInfos);
                                familyAdapter.notifyItemRangeInserted(start, count);
                            }
                            // A network page shorter than pageSize, say 12 of 20 rooms, ends that
                            // list and sets filter 2; a full page or any cached page sets filter
                            // 0.
                            if(!isCache && roomInfos.size() < pageSize) {
                                if(type == 1) publicHasMore = false;
                                else if(type == 2) familyHasMore = false;
                                roomView.setFilter(type, 2);
                            }else {
                                roomView.setFilter(type, 0);
                            }
                        } else {
                            // An empty or unparsable network page steps the page counter back, so
                            // the next load-more asks for the same index again.
                            if(!isCache) {
                                if (type == 1) {
                                    publicHasMore = false;
                                    publicPage--;
                                } else if (type == 2) {
                                    familyHasMore = false;
                                    familyPage--;
                                }
                            }
                            roomView.setFilter(type, 2);
                        }
                    }

                    // Only the first successful network reply of each type is cached, whatever its
                    // page index, because the flags are never set back to true.
                    if(!isCache) {
                        log("Save Cache :" + isCache + "  " + type + "  " + publicCacheSaved + "   " + familyCacheSaved);
                        if (type == 1 && publicCacheSaved) {
                            if (cacheStore != null) {
                                cacheStore.put(buildCacheKey(type), info);
                            }
                            publicCacheSaved = false;
                        } else if (type == 2 && familyCacheSaved) {
                            if (cacheStore != null) {
                                cacheStore.put(buildCacheKey(type), info);
                            }
                            familyCacheSaved = false;
                        }
                    }
                }
            }
        } else {
            if(obj instanceof HttpError) {
                HttpError error=(HttpError) obj;
                log("Error : " + error.getMessage() + "  " + error.getCode() + "   " + error.getDetail());
                ErrorMessages.showError(error.getCode());
            }
            // A failed load-more page is stepped back only if the counter still equals it. For
            // example, publicPage 3 failing returns to 2 so page 3 is retried, but if a refresh
            // has reset the counter to 0 it is left alone.
            if(!isCache && pageIndex > 0) {
                if(listType == 1 && publicPage == pageIndex) publicPage--;
                else if(listType == 2 && familyPage == pageIndex) familyPage--;
            }
            // Every failure sets filter 1 on the requested list type.
            roomView.setFilter(listType, 1);
        }
    }

    public void log(String msg) {
        AppLog.debug(TAG, msg);
    }

    /**
     * 判断加载更多是否可见
     */
    public boolean hasMore() {
        // Any span count other than 1 or 2 reports false.
        int listType = roomView.getSpanCount();
        boolean hasMore = false;
        if(listType == 1) hasMore = publicHasMore;
        else if(listType == 2) hasMore = familyHasMore;
        return hasMore;
    }

}
