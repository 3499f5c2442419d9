/*
 * Lists the friend groups for editing: a header row adds a group, and rows with a positive group
 * id show a delete icon that asks for confirmation. Create, edit and delete commands share one
 * ApiClient registration. onData routes each reply by its cmd parameter and, on success, updates
 * FriendListManager, whose change callback resets the list items from the manager's groups. Both
 * listeners are registered in onLazyViewCreated and removed in onFragmentDestroyView, and the
 * loading overlay set by showLoading is hidden on every reply or error.
 */
package com.fenvovan.im.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.http.HttpJsonResponse;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.ultraptr.mvc.DataSource;
import com.fenvovan.fragments.SimpleListFragment;
import com.fenvovan.im.model.GroupInfo;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.DividerItemDecoration;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ToastUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IMGroupManageFragment extends SimpleListFragment<GroupInfo> implements ApiClient.DataListener, FriendListManager.FriendListListener {
    /**
     * Shared ApiClient, set in onLazyViewCreated; parseParams turns reply keys back into the
     * request's parameters.
     */
    ApiClient presenter;
    private FriendListManager friendsData;
    private View loadingView;
    private TextView titleView;

    public IMGroupManageFragment() {
    }

    @Override
    protected void onFragmentDestroyView() {
        super.onFragmentDestroyView();
        // Removes both listeners so neither singleton calls back into a destroyed view.
        this.presenter.unregisterListener(this);
        this.friendsData.removeListener(this);
    }

    @Override
    protected DataSource<List<GroupInfo>> createDataSource() {
        return new GroupListProvider(this);
    }

    // Static form of confirmDelete.
    static void confirmDeleteOf(IMGroupManageFragment fragment, GroupInfo group) {
        fragment.confirmDelete(group);
    }

    public void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    public void showLoading(String title) {
        this.titleView.setText(title);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataChanged() {
        // Replies never edit the list directly; it is refilled from the manager's groups after
        // each change.
        this.adapter.setItems(this.friendsData.getGroups());
        this.adapter.notifyDataSetChanged();
    }

    private void onEditGroupResponse(Map<String, String> params, JSONObject result) {
        HttpJsonResponse response = new HttpJsonResponse(result);
        if (response.isSuccess()) {
            // The group id comes from the request parameters, not the reply; a missing or
            // non-numeric value becomes -1 and is skipped.
            int groupId = CommonUtils.parseIntOr(params.get("group"), -1);
            String name = params.get("name");
            if (groupId > 0) {
                this.friendsData.updateGroupName(groupId, name);
            }
        }

    }

    @Override
    protected void onLazyViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onLazyViewCreated(view, savedInstanceState);
        this.loadingView = this.findViewSafe(R.id.loading);
        this.titleView = (TextView)this.loadingView.findViewById(R.id.title);
        // The header reuses the row layout and spans the full width (-1 is MATCH_PARENT, -2
        // WRAP_CONTENT).
        View header = View.inflate(view.getContext(), R.layout.item_friends_group_manage, null);
        header.setOnClickListener(new AddGroupClickListener(this));
        header.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        this.adapter.setHeaderView(header);
        ((TextView)this.findViewSafe(R.id.action_title)).setText(R.string.im_menu_manage_group);
        this.bindClick(R.id.action_back, new GroupBackClickListener(this));
        this.presenter = ApiClient.getInstance();
        // One request registers three commands, and onData dispatches on the "cmd" parameter.
        ApiRequest request = new ApiRequest("friend.createGroup");
        request.addCommand("friend.editGroup");
        request.addCommand("friend.delGroup");
        this.presenter.registerListener(this, request);

        this.friendsData = FriendListManager.getInstance();
        this.friendsData.addListener(this);
        this.adapter.setItemListener(new GroupItemClickListener(this));
    }

    @Override
    public void onData(String key, Object result) {
        Map<String, String> params = this.presenter.parseParams(key);
        String cmd = params.get("cmd");
        if ("friend.createGroup".equals(cmd)) {
            this.onCreateGroupResponse((JSONObject)result);
        } else if ("friend.editGroup".equals(cmd)) {
            this.onEditGroupResponse(params, (JSONObject)result);
        } else if ("friend.delGroup".equals(cmd)) {
            this.onDeleteGroupResponse(params, (JSONObject)result);
        }
        // Hidden after any reply, successful or not; an unsuccessful reply shows no message here.
        this.hideLoading();
    }

    private void onDeleteGroupResponse(Map<String, String> params, JSONObject result) {
        HttpJsonResponse response = new HttpJsonResponse(result);
        if (response.isSuccess()) {
            int groupId = CommonUtils.parseIntOr(params.get("group"), -1);
            if (groupId > 0) {
                this.friendsData.removeGroup(groupId);
            }
        }

    }

    private void onCreateGroupResponse(JSONObject result) {
        HttpJsonResponse response = new HttpJsonResponse(result);
        if (response.isSuccess()) {
            // The new group is read from the reply's "data" object; a null result leaves the
            // manager unchanged.
            GroupInfo group = GroupInfo.fromJson(result.optJSONObject("data"));
            if (group != null) {
                this.friendsData.addGroup(group);
            }
        }
    }

    @Override
    public void onError(String key, HttpError error) {
        this.hideLoading();
        // The error code is turned into a user message and shown as a long toast.
        ToastUtil.showLongText(ErrorMessages.getErrorMessage(error.getCode()));
    }

    @Override
    protected void bindHolder(SimpleListFragment.ListHolder holder) {
        super.bindHolder(holder);
        // A 16dp inset on each side and a 0.5dp line height for the row dividers.
        int inset = CommonUtils.dpToPx(this.getContext(), 16.0F);
        holder.addDecoration(new DividerItemDecoration(true, new ColorDrawable(Color.parseColor("#eaeaea")), inset, inset,
                CommonUtils.dpToPx(this.getContext(), 0.5F), false, false));
        this.setListBackground(Color.parseColor("#F6F6F6"));
    }

    @Override
    protected void bindItem(BaseListAdapter<GroupInfo>.ItemHolder holder, GroupInfo group, int position, int viewType) {
        ImageView iconView = (ImageView)holder.findView(R.id.icon);
        TextView textView = (TextView)holder.findView(R.id.text);
        // Only positive group ids can be deleted; INVISIBLE rather than GONE keeps the space, so
        // the text stays aligned.
        if (group.getGroupId() > 0) {
            iconView.setImageResource(R.drawable.im_icon_delete);
            iconView.setVisibility(View.VISIBLE);
            iconView.setOnClickListener(new GroupActionClickListener(this, group));
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }

        textView.setText(group.getGroupName());
    }

    void confirmDelete(GroupInfo group) {
        // The title includes the group's name, and confirming passes that group to
        // DeleteGroupClickListener.
        DialogUtils.Builder builder = new DialogUtils.Builder(this.getActivity());
        builder.setTitle(ResourceUtils.getFormattedString(R.string.friend_group_delete_dialog_title, group.getGroupName()));
        builder.setMessageRes(R.string.friend_group_delete_dialog_content);
        builder.setPositiveListener(new DeleteGroupClickListener(this, group));
        builder.show();
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_friends_group_manage;
    }

    @Override
    protected int getDefaultLayoutRes() {
        return R.layout.fragment_simple_list_action_bar;
    }
}
