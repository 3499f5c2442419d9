/*
 * Share dialog for a KTV room that adds a row of room actions to the base share dialog. When the
 * share model is a KtvRoomInfo, onCreate keeps it, and later steps use it to label the settings
 * item and to build the feedback report. onViewCreated fills a horizontal list with three menu
 * items and wires a click listener to them. onActivityCreated then sets another listener on the
 * base class's list when that list has an adapter. applyWindowParams and onCustomShare read the
 * room from the ShareData argument instead of the kept model.
 */
package com.fenvovan.ktv.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.fragments.BaseShareCompatDialog;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.beans.ShareItemInfo;
import com.fenvovan.ktv.utils.PrivilegeChecker;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ExceptionLogUtil;
import com.fenvovan.util.ToastUtil;
import com.utils.RecyclerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KtvShareCompatDialog extends BaseShareCompatDialog {

    private String[] shareChannels = {"fenvovan", "fb", "line", "wechat", "wechatFeed", "twitter", "link", "shareToFriend",
            "songRecommend"};

    KtvRoomInfo roomInfo;
    AlertDialog dialog;
    private RecyclerView list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ( shareModel != null && shareModel instanceof KtvRoomInfo )
            roomInfo = (KtvRoomInfo) shareModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ktv_share, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu list gets its own adapter built from buildMenuItems, with item clicks turned
        // off on it from the start.
        ShareItemAdapter adapter = new ShareItemAdapter(buildMenuItems());
        adapter.setClickEnabled(false);
        list = (RecyclerView) findView(R.id.list2);
        RecyclerHelper.setupLinearHorizontal(list);
        list.setHasFixedSize(false);
        list.setAdapter(adapter);
        adapter.setListener(new MenuItemClickListener(this, adapter));
        view.findViewById(R.id.cancel).setOnClickListener( new ShareDialogDismissListener(this) );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated and touches only the base class's recyclerView. It is skipped
        // when that list or its adapter is missing, and the cast needs that adapter to be a
        // ShareItemAdapter.
        if ( recyclerView != null && recyclerView.getAdapter() != null ) {
            ShareItemAdapter adapter = (ShareItemAdapter) recyclerView.getAdapter();
            adapter.setListener(new ShareItemClickListener(this, adapter));
        }
    }

    final void sendFeedback() {

        // Sends a report only for a room with a positive id. The JSON carries the id and the
        // report text and goes out under the ktvRoomFeedback tag; ShareReportCallback gets the
        // result, and any exception is only printed.
        if ( roomInfo != null && roomInfo.getId() > 0 ) {
            try {
                JSONObject json = new JSONObject();
                json.put("id", roomInfo.getId());
                json.put("text", getResources().getString(R.string.report_content));
                ExceptionLogUtil.uploadExceptionLog("ktvRoomFeedback", json.toString(), new ShareReportCallback(this));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String applyWindowParams() {
        // Builds the share fields from the ShareData room: title, room name, cover URL, id as a
        // string and owner name. A JSONException keeps whatever fields were already put.
        JSONObject tag = new JSONObject();
        KtvRoomInfo info = getArguments().getParcelable("ShareData");
        try {
            tag.put("shareTitle", this.getString(R.string.share_ktv_room_to_you));
            tag.put("shareContent", info.getName());
            tag.put("shareImageUrl", info.getCoverUrl());
            tag.put("shareRoomId", "" + info.getId());
            tag.put("shareOwner", info.getOwnerName());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return tag.toString();
    }

    @Override
    public void onCustomShare() {
        KtvRoomInfo model = getArguments().getParcelable("ShareData");
        // The not-supported toast shows only when there is no ShareData argument; with a room
        // present the method returns at once.
        if ( model != null ) return;
        ToastUtil.showShort(R.string.do_not_support, Gravity.CENTER);
    }

    public void showReportDialog()
    {
        // The returned dialog is kept in the dialog field, and both of its buttons get listeners
        // built with this fragment.
        dialog = DialogUtils.showUpdateDialogRes(
                R.string.title_tip, R.string.report_text_with_ktv_room,
                R.string.conform, R.string.cancel,
                new ShareDialogCloseListener(this), new ShareDialogCancelListener(this)
        );
    }

    @Override
    protected void applyListLayout(RecyclerView list) {
        RecyclerHelper.setupLinearHorizontal(list);
    }

    private List<ShareItemInfo> buildMenuItems() {

        // Builds three items, with types 0, 1 and 2 in this order: report, room setting or
        // details, and tuning.
        List<ShareItemInfo> result = new ArrayList<>();
        ShareItemInfo item = new ShareItemInfo();
        item.title = getString(R.string.report);
        item.iconRes = R.drawable.icon_ktv_report;
        item.type = 0;
        result.add(item);

        item = new ShareItemInfo();
        // Without roomInfo, which onCreate sets only when the model is a KtvRoomInfo, details are shown.
        if ( roomInfo != null && PrivilegeChecker.isCurrentUser(roomInfo.getOwnerId()) ) {
            item.title = getString(R.string.ktv_room_setting);
        } else {
            item.title = getString(R.string.ktv_room_details);
        }
        item.iconRes = R.drawable.icon_ktv_setting;
        item.type = 1;
        result.add(item);

        item = new ShareItemInfo();
        item.title = getString(R.string.tuning);
        item.iconRes = R.drawable.ktv_sound_sett;
        item.type = 2;
        result.add(item);

        return result;
    }

    @Override
    public int getShareType() {
        return 21;
    }
}
