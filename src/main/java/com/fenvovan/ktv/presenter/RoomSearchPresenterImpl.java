/*
 * Feeds a RoomSearchAdapter from three sources: the stored recent-room history, a direct-entry row
 * built from a numeric query, and server results for room.searchRoom. start must run first,
 * because it builds the adapter that filter and onData update and puts a header row before the
 * history. filter reacts to typing without network calls. search sends the query, and onData or
 * onError replaces the list when the server answers. destroy unregisters from the shared
 * ApiClient.
 */
package com.fenvovan.ktv.presenter;

import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppSettings;
import com.fenvovan.api.ApiClient;
import com.fenvovan.ktv.adapter.RoomSearchAdapter;
import com.fenvovan.ktv.beans.gson.KtvRoomSearchInfo;
import com.fenvovan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomSearchPresenterImpl implements RoomSearchPresenter, ApiClient.DataListener {
    private RoomSearchAdapter adapter;
    private ApiClient requestManager;
    private RoomSearchView view;

    /**
     * Backing list handed to the adapter; filter clears it and refills it in place.
     */
    private List<KtvRoomSearchInfo> displayedRooms;
    /**
     * History list, with the header row at index 0 once start has run.
     */
    private List<KtvRoomSearchInfo> recentRooms;
    /**
     * A single row object reused for the typed room id and overwritten on each numeric query.
     */
    private KtvRoomSearchInfo directRoom;

    public RoomSearchPresenterImpl(RoomSearchView view) {
        this.view = view;

        displayedRooms = new ArrayList<>();
        directRoom = new KtvRoomSearchInfo();

        requestManager = ApiClient.getInstance();
        requestManager.registerListener(this, new ApiRequest("room.searchRoom"));
    }

    private List<KtvRoomSearchInfo> getRecentRooms() {
        return AppSettings.getInstance().getKtvRoomHistory();
    }

    @Override
    public void destroy() {
        requestManager.unregisterListener(this);
    }

    @Override
    public void start() {
        if (displayedRooms != null) {
            displayedRooms.clear();
        }

        // The header is inserted into the list AppSettings returns, so later filters that re-add
        // recentRooms include the header too.
        recentRooms = getRecentRooms();
        if (recentRooms != null && !recentRooms.isEmpty()) {
            KtvRoomSearchInfo group = new KtvRoomSearchInfo();
            group.content = "最近進入";
            group.isGroup = true;

            recentRooms.add(0, group);

            displayedRooms.addAll(recentRooms);
        }

        // A new adapter is built on every start, wrapping the same displayedRooms list.
        adapter = new RoomSearchAdapter(displayedRooms);
        if (view != null) {
            view.setAdapter(adapter);
        }
    }

    /**
     * Only source decides the rows. The adapter created by start must exist before this is called.
     */
    public void filter(CharSequence source,int start,int before,int count) {
        // Empty text restores the history and turns the search-results state off.
        if (TextUtils.isEmpty(source)) {
            displayedRooms.clear();

            if (recentRooms != null) {
                displayedRooms.addAll(recentRooms);
            }

            adapter.setRooms(displayedRooms);

            if (view != null) {
                view.setSearchResultsShown(false);
            }
        } else {
            try {
                // Example: typing 123 shows a direct-entry row for room 123 followed by the
                // history. Non-numeric text throws and is caught; the previous rows stay, while
                // the search-results state is still switched on.
                int roomId = Integer.parseInt(source.toString());

                directRoom.roomId = roomId;
                directRoom.content = "直接進入包房(ID:" + roomId + ")";
                directRoom.isGroup = false;

                displayedRooms.clear();

                displayedRooms.add(directRoom);

                if (recentRooms != null) {
                    displayedRooms.addAll(recentRooms);
                }

                adapter.setRooms(displayedRooms);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (view != null) {
                view.setSearchResultsShown(true);
            }
        }

        if (view != null) {
            // The empty state shows when no rows remain, for example empty text with no history.
            view.setEmptyVisible(adapter == null || adapter.getItemCount() == 0);
        }
    }

    /**
     * A blank key only shows a toast. Otherwise the loading indicator stays on until onData or
     * onError hides it.
     */
    public void search(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (view != null)
            {
                view.setLoadingVisible(true);
            }

            requestManager.searchRoom(key, 0, 100);
        } else {
            ToastUtil.showLongText("搜尋內容不能為空");
        }
    }

    /**
     * Builds a fresh list from the response, so server results fully replace the history and
     * direct-entry rows. Each nameList object becomes a row labelled with its name and ID; entries
     * that are not objects are skipped.
     */
    @Override
    public void onData(String s, Object o) {
        Map<String, String> params = requestManager.parseParams(s);
        if (params.get("cmd").equals("room.searchRoom")) {
            List<KtvRoomSearchInfo> rooms = new ArrayList<>();
            Response response = new Response(o.toString());
            if (response.isSuccess()) {
                JSONObject data = response.getData();
                if (data != null) {
                    JSONArray array = data.optJSONArray("nameList");
                    if (array != null) {
                        int len = array.length();
                        JSONObject subObj;
                        for (int i = 0; i < len; i++) {
                            subObj = array.optJSONObject(i);
                            if (subObj == null) continue;

                            KtvRoomSearchInfo roomInfo = new KtvRoomSearchInfo();
                            roomInfo.roomId = subObj.optInt("id");
                            roomInfo.roomName = subObj.optString("name");
                            roomInfo.isGroup = false;
                            roomInfo.content = roomInfo.roomName + " (ID:" + roomInfo.roomId + ")";
                            rooms.add(roomInfo);
                        }
                    }


                    // The single idList object, when present, goes to the front, ahead of all
                    // nameList rows.
                    JSONObject subObj = data.optJSONObject("idList");
                    if (subObj != null) {
                        KtvRoomSearchInfo roomInfo = new KtvRoomSearchInfo();
                        roomInfo.roomId = subObj.optInt("id");
                        roomInfo.roomName = subObj.optString("name");
                        roomInfo.isGroup = false;
                        roomInfo.content = roomInfo.roomName + " (ID:" + roomInfo.roomId + ")";
                        rooms.add(0, roomInfo);
                    }
                }
            }


            // A failed Response or missing data leaves rooms empty, which shows the empty state.
            if (adapter != null) {
                adapter.setRooms(rooms);
            }

            if (view != null) {
                view.setLoadingVisible(false);
                view.setEmptyVisible(rooms.isEmpty());
            }
        }
    }

    /**
     * A failed search clears the list and shows the empty state instead of keeping older rows.
     */
    @Override
    public void onError(String s, HttpError error) {
        Map<String, String> params = requestManager.parseParams(s);
        if (params.get("cmd").equals("room.searchRoom")) {
            List<KtvRoomSearchInfo> rooms = new ArrayList<>();

            if (adapter != null) {
                adapter.setRooms(rooms);
            }

            if (view != null) {
                view.setLoadingVisible(false);
                view.setEmptyVisible(rooms.isEmpty());
            }
        }
    }
}
