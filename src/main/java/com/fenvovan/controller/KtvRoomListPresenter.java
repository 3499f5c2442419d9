/*
 * Loads and holds three paged room lists, one per list type, and shows the selected one through a
 * KtvRoomAdapter inside a SongListView. Requests for the room._getAllRoom command go out through
 * ApiClient, and replies reach onResultObject or onResult. Both of those feed handleRoomResult,
 * which start() also uses to replay cached replies. Each type keeps its own page index, has-more
 * flag and cache-pending flag, so switching types with setListType leaves the other lists alone. A
 * family rank list is requested on reload() and comes back through onSuccess or onFailure.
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
import com.fenvovan.adapter.KtvRoomAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.family.utils.ActivityStateChecker;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResultCallback;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KtvRoomListPresenter implements SongListPresenter, ResultCallback, ResponseListener, ActivityStateChecker {
    /**
     * Used only as the log tag that log() passes to AppLog.debug.
     */
    private static final String TAG = "com.fenvovan.b.ra";

    private SongListView view;

    private KtvRoomAdapter adapter;

    // 1 = public, 2 = family, 3 = person
    private int listType = 1;

    /**
     * Cache key for the family rank reply: handleFamilyRank writes it, and start() reads it back.
     */
    private String familyRankCacheKey = "family_rank_week";

    private final int unsetType = -1;

    private List<KtvRoomInfo> publicRooms;
    private List<KtvRoomInfo> familyRooms;
    private List<KtvRoomInfo> personRooms;

    /**
     * Registered with roomManager in the constructor; destroy() unregisters it before clearing it.
     */
    private CommandDispatcher roomListener;

    private ApiClient roomManager;
    private CacheStore cache;

    /**
     * Stays true until the first network reply of that type has been stored in the cache, so only
     * one reply per type is ever cached; setListType shows the loading state while the flag is
     * still true.
     */
    private boolean publicCachePending = true;
    private boolean familyCachePending = true;
    private boolean personCachePending = true;

    /**
     * Set false once a network page returns fewer than pageSize rooms or none; a successful
     * network refresh of page 0 sets it back to true.
     */
    private boolean publicHasMore = true;
    private boolean familyHasMore = true;
    private boolean personHasMore = true;

    private final int initialPage = 0;
    /**
     * The number of rooms asked for per page, also used as the last-page test: a reply of 12 rooms
     * is under 20, so that type stops reporting more.
     */
    private final int pageSize = 20;

    /**
     * Last page requested for each type. Ints default to 0, and the index moves only through
     * loadMore, reload, setListType and the rollbacks in handleRoomResult.
     */
    private int familyPageIndex;
    private int publicPageIndex;
    private int personPageIndex;

    private Context context;

    /**
     * Makes start() run its setup and cache replay once; destroy() sets it back to true.
     */
    private boolean notStarted = true;

    private ActiveGuardListener familyRankListener;

    /**
     * Delegates to the view; the presenter passes itself as the state checker when it builds
     * familyRankListener in the constructor.
     */
    @Override
    public boolean isActive() {
        return view.isActive();
    }

    /**
     * Does all wiring up front: it registers for the room command and creates the lists, the
     * adapter and the rank listener. The cache stays null when the view has no context, and every
     * cache access checks for that.
     */
    public KtvRoomListPresenter(SongListView view) {
        this.view = view;
        this.view.onResult(this);
        context = this.view.getContext();
        publicRooms = new ArrayList<>();
        familyRooms = new ArrayList<>();
        personRooms = new ArrayList<>();
        roomManager = ApiClient.getInstance();
        ApiRequest request = new ApiRequest();
        request.addCommand("room._getAllRoom");
        roomListener = new CommandDispatcher(roomManager, this);
        roomManager.registerListener(roomListener, request);
        if (context != null) {
            cache = CacheStore.getInstance(context);
        }
        adapter = new KtvRoomAdapter();

        familyRankListener = new ActiveGuardListener(this, this);
    }

    /**
     * The zero delay still posts a RankRefreshTask to the handler, so the request runs on a later
     * turn of the message loop rather than inside the current call.
     */
    private void loadRoomsDelayed(int qty, int page, int type) {
        handler.postDelayed(new RankRefreshTask(this, qty, page, type), 0L);

    }

    /**
     * Created when the presenter is built, so it is bound to the Looper of the constructing
     * thread; building it on a thread without a Looper throws.
     */
    private Handler handler = new Handler();

    /**
     * Builds one key per type; for example, type 2 gives room._getAllRoom_2.
     */
    private String buildRoomListCacheKey(int type) {
        String key = "room._getAllRoom_" + type;
        log(" buildRoomListCacheKey : " + key);
        return key;
    }

    /**
     * Advances the current type's index before requesting, so the index always names the page in
     * flight; handleRoomResult steps it back if that page fails or comes back empty. For an
     * unknown type, page 0 is requested.
     */
    private void loadMore() {
        int index = 0;
        if (listType == 1) {
            publicPageIndex++;
            index = publicPageIndex;
        } else if (listType == 2) {
            familyPageIndex++;
            index = familyPageIndex;
        } else if (listType == 3) {
            personPageIndex++;
            index = personPageIndex;

        }
        log("LoadMore : " + index + "  " + listType);

        loadRoomsDelayed(pageSize, index, listType);
    }

    /**
     * Resets only the current type's index and asks for page 0. The list is not cleared here but
     * when a successful page 0 arrives, so the old rooms stay visible until fresh data replaces
     * them. The rank request goes out on every reload, whatever the type.
     */
    public void reload() {

        if (listType == 1) {
            publicPageIndex = initialPage;
            loadRoomsDelayed(pageSize, publicPageIndex, listType);
        } else if (listType == 2) {
            familyPageIndex = initialPage;
            loadRoomsDelayed(pageSize, familyPageIndex, listType);
        } else if (listType == 3) {
            personPageIndex = initialPage;
            loadRoomsDelayed(pageSize, personPageIndex, listType);
        }

        FamilyApi.getInstance().getFamilyRankList(2, 0, 10, familyRankListener);
    }

    /**
     * The three lists are emptied but kept as objects, and notStarted goes back to true.
     */
    @Override
    public void destroy() {
        if (roomManager != null) {
            roomManager.unregisterListener(roomListener);
            roomListener.clear();
            roomListener = null;
            roomManager = null;
        }

        adapter = null;
        notStarted = true;
        cache = null;

        context = null;

        if (publicRooms != null) {
            publicRooms.clear();
        }
        if (familyRooms != null) {
            familyRooms.clear();
        }
        if (personRooms != null) {
            personRooms.clear();
        }
    }

    /**
     * On the first call only, attaches the header and footer to the adapter and the adapter to the
     * view. It then replays each cached reply as page 0 from cache, which fills the lists without
     * touching page indices, has-more flags, the database or the refresh indicator.
     */
    @Override
    public void start() {
        if (notStarted) {
            notStarted = false;
            View header = view.getContentView();
            if (header != null) {
                adapter.setHeaderView(header);
            }
            adapter.setFooterView(view.getFooterView());
            view.setAdapter(adapter);
            if (cache != null) {
                String key = null;
                String data = null;
                key = buildRoomListCacheKey(1);
                data = cache.get(key);
                if (!TextUtils.isEmpty(data)) {
                    handleRoomResult(true, true, data, 1, 0, 0L);
                }
                log("Cache Data Public : " + data);

                key = buildRoomListCacheKey(2);
                data = cache.get(key);
                if (!TextUtils.isEmpty(data)) {
                    handleRoomResult(true, true, data, 2, 0, 0L);
                }
                log("Cache Data Family :" + data);

                key = buildRoomListCacheKey(3);
                data = cache.get(key);
                if (!TextUtils.isEmpty(data)) {
                    handleRoomResult(true, true, data, 3, 0, 0L);
                }

                // Replayed with fromCache true, so handleFamilyRank does not write it back.
                key = familyRankCacheKey;
                data = cache.get(key);
                if (!TextUtils.isEmpty(data)) {
                    handleFamilyRank(true, data, true);
                }
            }
        }
    }

    /**
     * The type and page come from the request params, not from the reply; startTime is passed
     * through as the last argument.
     */
    @Override
    public void onResultObject(String command, Object res, Map<String, String> params) {
        if (!TextUtils.isEmpty(command)) {
            if (command.equals("room._getAllRoom")) { // 拉取所有房间
                int listType = getIntParam(params, "type");
                int pageIndex = getIntParam(params, "page");
                handleRoomResult(true, false, res, listType, pageIndex,
                        getLongParam(params, "startTime"));
            }
        }
    }

    /**
     * Returns -1 when params is null or lacks the name; a value that is present but not a number
     * throws NumberFormatException.
     */
    private long getLongParam(Map<String, String> params, String name) {
        long id = -1L;
        if (params != null && params.containsKey(name)) {
            String value = params.get(name);
            id = Long.parseLong(value);
        }
        return id;
    }

    /**
     * Returns null both for an empty array, since the list is only created on the first room, and
     * for any parse failure. An element that is not an object makes getJSONObject throw, so one
     * bad entry discards the whole page.
     */
    private List<KtvRoomInfo> parseRoomList(String data) {
        try {
            JSONArray array = new JSONArray(data);
            int len = array.length();
            List<KtvRoomInfo> rooms = null;
            for (int i = 0; i < len; i++) {
                JSONObject json = array.getJSONObject(i);
                if (json != null) {
                    KtvRoomInfo room = new KtvRoomInfo();
                    room.toObject(json);
                    if (rooms == null) {
                        rooms = new ArrayList<>();
                    }
                    rooms.add(room);
                }
            }
            return rooms;
        } catch (Exception e) {
            e.printStackTrace();
            log("Error : " + e.toString());
            return null;
        }
    }

    /**
     * Failure path for the same command; the HttpError goes in as the result so that
     * handleRoomResult can show its code.
     */
    @Override
    public void onResult(String command, HttpError err, Map<String, String> params) {
        if (!TextUtils.isEmpty(command)) {
            if (command.equals("room._getAllRoom")) { // 拉取所有房间
                int listType = getIntParam(params, "type");
                int pageIndex = getIntParam(params, "page");
                handleRoomResult(false, false, err, listType, pageIndex,
                        getLongParam(params, "startTime"));
            }
        }
    }

    /**
     * Same rules as getLongParam: -1 when missing, NumberFormatException when the value is not an
     * int.
     */
    private int getIntParam(Map<String, String> params, String name) {
        int id = -1;
        if (params != null && params.containsKey(name)) {
            String value = params.get(name);
            id = Integer.parseInt(value);
        }
        return id;
    }

    /**
     * Fetches the next page of the current type rather than page 0; reload() is the call that
     * starts over.
     */
    public void refresh() {
        loadMore();
    }

    /**
     * The list a reply fills is chosen by the type field inside the reply body, while the clearing
     * and the failure rollback use the listType from the request params.
     */
    private void handleRoomResult(boolean success, boolean fromCache, Object result, int listType, int pageIndex, long listeningCount) {
        log("Handle :  fromCache " + fromCache + "  Success : " + success + "   ListType : " + listType + "   PageIndex : " + pageIndex);

        // Only a successful network page 0 empties its list, so rooms replayed from cache at start
        // are replaced rather than duplicated.
        boolean isRefreshing = pageIndex == 0;
        if (!fromCache) {
            if (isRefreshing && success && new Response(result.toString()).isSuccess()) { // 本地访问 不会设置清理数据
                if (listType == 1) {
                    publicRooms.clear();
                    publicHasMore = true;
                    log("ClearPublicDATA");
                } else if (listType == 2) {
                    familyRooms.clear();
                    familyHasMore = true;
                    log("ClearFamilyDATA");
                } else if (listType == 3) {
                    personRooms.clear();
                    personHasMore = true;
                    log("ClearPersonDATA");
                }
            }
            log("handleGetKtvRoomList: isRefreshing " + isRefreshing);
            // Set true for page 0 and false for later pages, on success and failure alike.
            view.setRefreshing(isRefreshing);
        }


        if (success) {
            String data = result.toString();


            Response response = new Response(data);


            if (response.isSuccess()) {

                JSONObject room = response.getJsonObject();

                if (room != null) {//响应成功
                    // A missing type gives -1, which matches no list, so such rooms are parsed but
                    // kept in no list.
                    int type = room.optInt("type", -1);
                    String wData = room.optString("data");
                    log("Data : " + wData);
                    if (!TextUtils.isEmpty(wData)) {
                        // The text of the data field is parsed as a JSON array of rooms.
                        List<KtvRoomInfo> rList = parseRoomList(wData);
                        if (rList != null && !rList.isEmpty()) {
                            //访问网络才缓存数据
                            if (!fromCache) {
                                //存储到数据库
                                KtvRoomInfoTable.insertOrUpdate(rList);
                            }

                            // Rooms are appended, so later pages extend what earlier pages or the
                            // cache replay put there.
                            if (type == 1) {
                                publicRooms.addAll(rList);
                            } else if (type == 2) {
                                familyRooms.addAll(rList);
                            } else if (type == 3) {
                                personRooms.addAll(rList);
                            }

                            //只有当前页面才刷新视图
                            if (this.listType == type) {
                                if (type == 1) {
                                    adapter.setRooms(publicRooms);
                                } else if (type == 2) {
                                    adapter.setRooms(familyRooms);
                                } else if (type == 3) {
                                    adapter.setRooms(personRooms);
                                }
                            }

                            if (!fromCache) {
                                //判断是否获取到最后一页
                                if (rList.size() < pageSize) { //服务器响应的数据小于获取的条数
                                    // For example, page 1 returning 7 rooms sets the flag false
                                    // but leaves the index at 1.
                                    if (type == 1) {
                                        publicHasMore = false;
                                    } else if (type == 2) {
                                        familyHasMore = false;
                                    } else if (type == 3) {
                                        personHasMore = false;
                                    }

                                }
                            }

                        } else if (!fromCache) {

                            // A non-empty data field that yields no rooms ends the list and steps
                            // the index back. If public page 3 comes back empty, publicPageIndex
                            // goes back to 2, so a later loadMore asks for page 3 again.
                            if (type == 1) {
                                publicHasMore = false;
                                publicPageIndex--;
                            } else if (type == 2) {
                                familyHasMore = false;
                                familyPageIndex--;
                            } else if (type == 3) {
                                personHasMore = false;
                                personPageIndex--;
                            }
                        }
                    }


                    if (!fromCache) {
                        //缓存 服务器响应的数据 而非存在与adapter中的数据

                        log("Save Cache :" + fromCache + "  " + type + "  " + publicCachePending + "   " + familyCachePending + "  " + personCachePending);
                        // Whatever its page, the first network reply per type is stored as raw
                        // reply text, so start() can feed it back through this method.
                        if (type == 1 && publicCachePending) {
                            if (cache != null)
                                cache.put(buildRoomListCacheKey(type), data);
                            publicCachePending = false;
                        } else if (type == 2 && familyCachePending) {
                            if (cache != null)
                                cache.put(buildRoomListCacheKey(type), data);
                            familyCachePending = false;
                        } else if (type == 3 && personCachePending) {
                            if (cache != null)
                                cache.put(buildRoomListCacheKey(type), data);
                            personCachePending = false;
                        }
                    }
                }
            }

            // Reached after any successful transport result, even when the body reports failure or
            // holds no rooms.
            view.setPage(0);
        } else {
            // A failed later page rolls the index back only while it still equals that page, so a
            // newer loadMore is not undone. For example, public page 3 failing while
            // publicPageIndex is 3 leaves it at 2; a failed page 0 never moves the index.
            if (!fromCache && pageIndex > initialPage) {
                if (listType == 1 && publicPageIndex == pageIndex) {
                    publicPageIndex--;
                } else if (listType == 2 && familyPageIndex == pageIndex) {
                    familyPageIndex--;
                } else if (listType == 3 && personPageIndex == pageIndex) {
                    personPageIndex--;
                }
            }

            // Only an HttpError carries a code to show; cached replays always arrive with success
            // true, so they never reach this branch.
            if (result instanceof HttpError) {
                HttpError httpError = (HttpError) result;
                log("Error : " + httpError.getMessage() + "  " + httpError.getCode() + "   " + httpError.getDetail());
                ErrorMessages.showError(httpError.getCode());
            }
            view.setPage(1);
        }

    }

    public void log(String string) {
        AppLog.debug(TAG, string);
    }

    /**
     * Switches the adapter to that type's list at once. If the type has not cached a network reply
     * yet, its index is reset to 0 and the view shows loading; no request is sent from here.
     */
    public void setListType(int type) {
        listType = type;

        if (type == 1) {
            adapter.setRooms(publicRooms);
        } else if (type == 2) {
            adapter.setRooms(familyRooms);
        } else if (type == 3) {
            adapter.setRooms(personRooms);
        }

        //type  访问的房间类型
        if (familyCachePending && type == 2) {
            familyPageIndex = initialPage;
            view.showLoading();
            log("Family Refresh");
        } else if ((publicCachePending && type == 1)) {
            publicPageIndex = initialPage;
            view.showLoading();
            log("Public Refresh");
        } else if (personCachePending && type == 3) {
            personPageIndex = initialPage;
            view.showLoading();
            log("Person Refresh");
        }

        log("Type : " + type + "   FamilySize : " + (familyRooms == null ? 0 : familyRooms.size()) +
                "  PublicSize : " + (publicRooms == null ? 0 : publicRooms.size())
        );
    }

    /**
     * Returns the current type's flag; an unknown type gives false.
     */
    public boolean hasMore() {
        boolean hasMore = false;

        if (listType == 1) {
            hasMore = publicHasMore;
        } else if (listType == 2) {
            hasMore = familyHasMore;
        } else if (listType == 3) {
            hasMore = personHasMore;
        }

        log("HasMore : " + hasMore + "  " + listType);
        return hasMore;
    }


    /**
     * Only successful replies have any effect. A network reply is cached as the Response's string
     * form; a missing list array counts as empty, and entries that are not objects are skipped.
     * The view gets only a non-empty list, so an empty ranking leaves the previous display in
     * place.
     */
    private void handleFamilyRank(boolean success, Object res, boolean fromCache) {
        if (success) {
            Response r = new Response(res.toString());
            if (r.isSuccess()) {
                if (!fromCache && cache != null) {
                    cache.put(familyRankCacheKey, r.toString());
                }
                JSONArray array = r.getJson().optJSONArray("list");
                int len = array == null ? 0 : array.length();
                List<FamilyInfo> list = new ArrayList<FamilyInfo>();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    if (jsonObject != null) {
                        FamilyInfo familyInfo = new FamilyInfo();
                        familyInfo.jsonToObject(jsonObject);

                        list.add(familyInfo);
                    }
                }
                if (list.size() > 0) {
                    view.showData(list);
                }
            }
        }
    }

    /**
     * Filters on the cmd param, so only family._familyRankList replies reach handleFamilyRank.
     */
    @Override
    public void onSuccess(ApiResponse response) {
        ParamReader pr = new ParamReader(response.getParams());
        String cmd = pr.getString("cmd");
        if (!TextUtils.isEmpty(cmd) && cmd.equals("family._familyRankList")) {
            handleFamilyRank(true, response.getBody(), false);
        }
    }

    /**
     * Passes success false, so a failed rank request changes nothing.
     */
    @Override
    public void onFailure(ResponseInfo response) {
        ParamReader pr = new ParamReader(response.getData());
        String cmd = pr.getString("cmd");
        if (!TextUtils.isEmpty(cmd) && cmd.equals("family._familyRankList")) {
            handleFamilyRank(false, response, false);
        }
    }
}
