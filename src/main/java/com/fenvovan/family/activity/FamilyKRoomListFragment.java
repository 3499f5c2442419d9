/*
 * Lists the rooms returned by the room.getRoomUserCtrl request in a grid and hands the one the
 * user picks back to the calling activity as a KtvRoomInfo under the "data" extra with RESULT_OK.
 * The request starts in onActivityCreated through requestRooms. Replies reach onSuccess or
 * onFailure, which route them by the "cmd" request parameter to handleRoomListResponse or
 * handleRoomResponse. The requesting flag is the state shared between the request and the list
 * handler: it blocks a second list request until the first reply has been handled. The back button
 * finishes without a result.
 */
package com.fenvovan.family.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.http.Response;
import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.adapter.KtvRoomAdapter;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.util.ErrorMessages;
import com.utils.RecyclerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyKRoomListFragment extends BaseFragment
        implements View.OnClickListener, ResponseListener, LoadingLayout.ReloadCallBack, HeaderFooterAdapter.OnItemClickListener {
    private RecyclerView roomList;
    private LoadingLayout loadingLayout;
    private AlertLoadingDialog loadingDialog;
    private ActiveGuardListener requester;
    private KtvRoomAdapter adapter;
    /**
     * Set in requestRooms and cleared only at the end of handleRoomListResponse, so a reload while
     * a list request is outstanding sends nothing.
     */
    private boolean requesting;
    /**
     * Only used as the second argument of RecyclerHelper.setupVerticalGrid in onViewCreated;
     * nothing in this class pages with it.
     */
    private final int pageSize = 2;

    /**
     * Dismisses through a local copy and then clears the field, so a second call, or a call with
     * no dialog held, does nothing.
     */
    private void hideLoadingDialog() {
        AlertLoadingDialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            loadingDialog = null;
        }
    }

    private void requestRooms() {
        if (!requesting) {
            requesting = true;
            loadingLayout.showLoading();
            FamilyApi.getInstance().getRoomUserCtrl(requester);
        }
    }

    /**
     * Handles the room._getRoom reply: a successful reply is parsed into one KtvRoomInfo and the
     * activity finishes with it, while a server error shows its code. On a transport failure an
     * error is shown only when the payload is a ResponseInfo, so other payload types end silently.
     * Unlike the list handler, it does not touch requesting.
     */
    private void handleRoomResponse(boolean success, Object payload) {
        hideLoadingDialog();
        if (success) {
            Response result = new Response(payload.toString());
            if (result.isSuccess()) {
                KtvRoomInfo room = new KtvRoomInfo();
                room.toObject(result.getData());
                finishWithRoom(room);
            } else {
                ErrorMessages.showError(result.code);
            }
        } else if (payload instanceof ResponseInfo) {
            ResponseInfo info = (ResponseInfo) payload;
            ErrorMessages.showError(info.getErrorCode());
        }
    }

    // Hands the chosen room back to the calling activity
    private void finishWithRoom(KtvRoomInfo room) {
        // Does nothing when isActive() reports false or the room is null; getActivity() is only
        // called after this check.
        if (!isActive() || room == null) {
            return;
        }
        hideLoadingDialog();
        Intent data = new Intent();
        // This putExtra overload requires KtvRoomInfo to be Parcelable or Serializable; the caller
        // reads it back under the key "data".
        data.putExtra("data", room);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void onReload() {
        requestRooms();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores clicks before any list has arrived or while it is empty; the position is passed
        // to getItem unchanged.
        if (adapter != null && adapter.getDataCount() > 0) {
            finishWithRoom(adapter.getItem(position));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate has built the requester and onViewCreated has bound loadingLayout,
        // and requestRooms needs both.
        requestRooms();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_back) {
            // Finishing without setResult leaves the caller with Android's default RESULT_CANCELED
            // and no data.
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with this fragment for both arguments and handed to FamilyApi as the response
        // listener, so it must exist before requestRooms first runs.
        requester = new ActiveGuardListener(this, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_family_kroom_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = (TextView)findViewInRoot(R.id.action_title);
        textView.setText(getString(R.string.family_bind_room_title));
        findViewInRoot(R.id.action_back).setOnClickListener(this);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.setOnReloadCallBack(this);
        roomList = (RecyclerView)view.findViewById(R.id.list);
        // pageSize (2) is the size argument of the grid set up here.
        RecyclerHelper.setupVerticalGrid(roomList, pageSize);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The "cmd" parameter of the original request decides which handler runs; replies with an
        // empty cmd or another command are dropped.
        ParamReader reader = new ParamReader(response.getRequestParams());
        String cmd = reader.getString("cmd");
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals("room.getRoomUserCtrl")) {
                handleRoomListResponse(true, response.getResult(), false);
            } else if (cmd.equals("room._getRoom")) {
                handleRoomResponse(true, response.getResult());
            }
        }
    }

    @Override
    public void onFailure(ResponseInfo info) {
        ParamReader reader = new ParamReader(info.getRequestParams());
        String cmd = reader.getString("cmd");
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals("room.getRoomUserCtrl")) {
                handleRoomListResponse(false, info, false);
            } else if (cmd.equals("room._getRoom")) {
                handleRoomResponse(false, info);
            }
        }
    }

    /**
     * Builds the room list from the "list" array in the reply's data. A missing array counts as
     * zero rooms and null entries are skipped, so three entries with one null give two rooms. The
     * adapter is created and attached on the first reply and reused afterwards, with setRooms
     * replacing its contents. An empty result shows the empty state. A server error or a transport
     * failure shows its error and the failure state. Every branch ends by clearing requesting, so
     * onReload can ask again.
     */
    private void handleRoomListResponse(boolean success, Object payload, boolean loadMore) {
        if (success) {
            Response result = new Response(payload.toString());
            if (result.isSuccess()) {
                JSONObject results = result.getData();
                JSONArray list = results.optJSONArray("list");
                int size = list == null ? 0 : list.length();
                List<KtvRoomInfo> rooms = new ArrayList<>();
                KtvRoomInfo room;
                for (int i = 0; i < size; ++i) {
                    JSONObject object = list.optJSONObject(i);
                    if (object != null) {
                        room = new KtvRoomInfo();
                        room.toObject(object);
                        rooms.add(room);
                    }
                }
                if (adapter == null) {
                    adapter = new KtvRoomAdapter();
                    adapter.setOnItemClickListener(this);
                    roomList.setAdapter(adapter);
                }
                adapter.setRooms(rooms);
                if (adapter.getDataCount() == 0) {
                    loadingLayout.showEmpty();
                } else {
                    loadingLayout.showContent();
                }
            } else {
                ErrorMessages.showError(result.code);
                loadingLayout.showFailure();
            }
        } else {
            ResponseInfo info = (ResponseInfo) payload;
            ErrorMessages.showError(info.getErrorCode());
            loadingLayout.showFailure();
        }
        requesting = false;
    }
}
