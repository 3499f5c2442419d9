/*
 * Bottom-anchored dialog showing the sing queue taken from KtvRoomManager's mic users. Views are
 * built once and cached in rootView. The event bus is registered on each onCreateView and
 * unregistered in onDestroyView, so queue-change events (2103) redraw the list and wait text, and
 * admin-mode events (2104) reset the manager controls. The "manager" argument decides whether the
 * action button and admin switch appear and is passed to the adapter. Tapping a row goes through
 * SingQueueItemClickListener to showSongCard, which opens a card dialog for that song.
 */
package com.fenvovan.ktv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.component.SpacingItemDecoration;
import com.fenvovan.dialog.BaseCustomDialog;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.ktv.ItemAdapter;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.adapter.SingQueueAdapter;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.beans.KtvRoundInfo;
import com.fenvovan.ktv.beans.KtvSeatInfo;
import com.fenvovan.ktv.dialog.UserInfoCardDialog;
import com.fenvovan.ktv.presenter.AddFocusPresenter;
import com.fenvovan.ktv.presenter.AddFocusView;
import com.fenvovan.util.CommonUtils;
import com.utils.RecyclerHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KtvSingFragment extends BaseCustomDialog implements View.OnClickListener, AddFocusView {

    /**
     * Kept across view recreation, so a second onCreateView returns the same hierarchy without
     * running initViews again.
     */
    private View rootView;
    private TextView queueStatusTv;
    private TextView queueInfoTv;
    // 关注状态控制器
    private AddFocusPresenter queueListener;
    // 队列状态动作按钮
    private TextView actionButton;
    /**
     * Package-private because ManagerSwitchListener reads its checked state.
     */
    SwitchButton switchButton;
    private RecyclerView recyclerView;
    private SingQueueAdapter queueAdapter;
    private View emptyView;
    // 麦上的动态总秒数
    private int totalSeconds;

    /**
     * The switch shows the inverse of admin mode: admin mode on leaves it unchecked.
     * ManagerSwitchListener relies on this, since it acts only when the checked state equals admin
     * mode. Needs a created KtvRoomManager and the "manager" argument.
     */
    private void refreshManagerControls() {
        boolean checked = KtvRoomManager.getInstanceIfCreated().isAdminMode();
        boolean isManager = getArguments().getBoolean("manager");
        if (isManager) {
            actionButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            if (checked) {
                switchButton.setChecked(false);
            } else {
                switchButton.setChecked(true);
            }
        } else {
            actionButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sums the round times of the entries ahead of the current user and stops at the user's own
     * entry. Entries with no round are skipped, but they still count in the size passed on.
     * Example: A 120 s, B 90 s, then the user gives 210 s, which shows as 4 minutes. If the user
     * is absent, every round is summed.
     */
    private void updateQueueState(List<KtvSeatInfo> micUsers) {
        boolean in = false;
        // Null and empty lists both reset the total and report "not in queue" with size 0.
        if (micUsers == null || micUsers.isEmpty()) {
            totalSeconds = 0;
            updateQueueInfo(false, 0);
        } else {
            totalSeconds = 0;
            for (KtvSeatInfo seatInfo : micUsers) {
                KtvRoundInfo roundInfo = KtvRoomManager.getInstanceIfCreated().getSongByKey(seatInfo.seatIndex);
                if (roundInfo == null) {
                    continue;
                }
                // The seat index is both the key for getSongByKey and the value compared with the
                // logged-in token's uid.
                if (seatInfo.seatIndex == AppConfig.getInstance().tokenInfo.uid) {
                    in = true;
                    break;
                }
                // 统计其他人节目时间
                totalSeconds += roundInfo.time;
            }

            updateQueueInfo(in, micUsers.size());
        }
    }

    /**
     * Round data is parsed as JSON for name, id and isChorus (1 means chorus). If it is not JSON,
     * the raw string becomes the name, with user id 0 and chorus false. A key with no round opens
     * nothing.
     */
    final void showSongCard(int songKey, int songViewType) {
        KtvRoundInfo roundInfo = KtvRoomManager.getInstanceIfCreated().getSongByKey(songKey);
        if (roundInfo == null) {
            return;
        }
        int songUserId = 0;
        String songData = roundInfo.data;
        String songName = "";
        boolean chorus = false;
        try {
            JSONObject json = new JSONObject(songData);
            songName = json.optString("name");
            songUserId = json.optInt("id");
            chorus = json.optInt("isChorus") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
            songName = songData;
        }
        // Shown through the child fragment manager, so the card belongs to this dialog. The room
        // info comes from the "room_info" argument set in newInstance.
        UserInfoCardDialog.newInstance(songKey, songViewType, songUserId, songName, chorus, getArguments().getParcelable("room_info")).show(getChildFragmentManager(), null);
    }

    /**
     * Stores the presenter. The adapter receives only whatever presenter is set when
     * setupQueueList runs.
     */
    @Override
    public void onResult(AddFocusPresenter result) {
        setQueueListener(result);
    }

    @Override
    public void onFocusAdded(int userId) {
        // The adapter exists only after initViews, hence the null check. All rows are redrawn so
        // the focus state can refresh.
        if (queueAdapter != null) {
            queueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Size, gravity and event registration run on every call, even when the cached view is
        // returned, so they stay paired with the unregister in onDestroyView.
        super.onCreateView(inflater, container, savedInstanceState);
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        EventBus.getDefault().register(this);
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_sing_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter lives past view recreation and is destroyed only with the fragment.
        if (queueListener != null) {
            queueListener.destroy();
        }
    }

    public void onEventMainThread(EventMessage3 message) {
        switch (message.type) {
            case 2103://队列状态改变
                // An empty queue switches to the empty layout and returns here, before the state
                // text and list are updated.
                if (updateEmptyView(KtvRoomManager.getInstanceIfCreated().getMicUsers(), emptyView)) {
                    // 队列为空
                    return;
                }

                updateQueueState(KtvRoomManager.getInstanceIfCreated().getMicUsers());
                queueAdapter.notifyDataSetChanged();

                break;

            case 2104://管理员模式变化
                refreshManagerControls();
                break;
        }
    }

    /**
     * Packs the room info and manager flag into arguments. showSongCard, refreshManagerControls
     * and setupQueueList read them back by these keys.
     */
    public static KtvSingFragment newInstance(KtvRoomInfo roomInfo, boolean manager) {
        KtvSingFragment fragment = new KtvSingFragment();
        Bundle args = new Bundle();
        args.putParcelable("room_info", roomInfo);
        args.putBoolean("manager", manager);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View root) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A minimum width of the full screen width makes the bottom dialog span the display.
        root.setMinimumWidth(dm.widthPixels);
        queueStatusTv = (TextView) root.findViewById(R.id.queue_status_tv);
        queueInfoTv = (TextView) root.findViewById(R.id.queue_info_tv);
        actionButton = (TextView) root.findViewById(R.id.queue_status__action_btn);
        switchButton = (SwitchButton) root.findViewById(R.id.queue_status_sb);
        switchButton.setOnCheckedChangeListener(new ManagerSwitchListener(this));
        recyclerView = (RecyclerView) root.findViewById(R.id.list);

        root.findViewById(R.id.cancel).setOnClickListener(this);

        // The wait text is computed before the list is built. The empty view is looked up before
        // updateEmptyView, which needs the recyclerView field set above.
        List<KtvSeatInfo> micUsers = KtvRoomManager.getInstanceIfCreated().getMicUsers();
        updateQueueState(micUsers);
        setupQueueList(R.id.list, root, micUsers);
        emptyView = root.findViewById(R.id.empty_layout);
        updateEmptyView(micUsers, emptyView);

        refreshManagerControls();
    }

    // 更新状态描述
    private void updateQueueInfo(boolean in, int size) {
        String queueInfoStr = "";
        // Whole minutes, rounded up. For example, 90 s
        // gives ceil(1.5) = 2, and 0 s gives 0, which shows the "singing" text.
        int totalMinutes = (int) Math.ceil(totalSeconds / 60f);
        // In the queue, zero minutes shows the singing text and any other value shows the minutes
        // to wait. Out of the queue, the text takes the queue size and the total minutes.
        if (in) {
            if (totalMinutes == 0) {
                queueInfoStr = getResources().getString(R.string.singing);
            } else {
                queueInfoStr = getResources().getString(R.string.in_queue_info, totalMinutes);
            }
        } else {
            queueInfoStr = getResources().getString(R.string.not_in_queue_info, size, totalMinutes);
        }
        queueInfoTv.setText(queueInfoStr);
    }


    /**
     * Returns true and shows the empty icon and text when the list is empty, otherwise shows the
     * list. Unlike updateQueueState, it expects a non-null list.
     */
    private boolean updateEmptyView(List<KtvSeatInfo> micUsers, View emptyView) {
        if (micUsers.isEmpty()) {
            TextView descTv = (TextView) emptyView.findViewById(R.id.empty_text_desc);
            descTv.setText(R.string.sing_queue_empty);
            ImageView iconView = (ImageView) emptyView.findViewById(R.id.empty_icon);
            iconView.setImageResource(R.drawable.tip_no_sing_queue_icon);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return true;
        }

        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        return false;
    }


    /**
     * Builds the divided linear list with 3 dp left and right spacing. It keeps the adapter in
     * queueAdapter for later notify calls and hooks it to scroll events before attaching it.
     */
    private SingQueueAdapter setupQueueList(int listId, View view, List<KtvSeatInfo> micUsers) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(listId);
        RecyclerHelper.setupLinearWithDivider(recyclerView, R.drawable.divider_line_drawable);
        int space = CommonUtils.dpToPx(getContext(), 3.0F);
        recyclerView.addItemDecoration(new SpacingItemDecoration(space, 0, space, 0));
        SingQueueAdapter adapter = new SingQueueAdapter(micUsers, queueListener, getArguments().getBoolean("manager"), this);
        setItemClickListener(adapter);
        this.queueAdapter = adapter;
        RecyclerHelper.addScrollListener(recyclerView, adapter);
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    private void setItemClickListener(ItemAdapter adapter) {
        adapter.setItemClickListener(new SingQueueItemClickListener(this, adapter));
    }

    public void setQueueListener(AddFocusPresenter queueListener) {
        this.queueListener = queueListener;
    }
}
