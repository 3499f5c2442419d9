/*
 * Lets the user pick a new group for one friend and save the move. Arguments carry the friend's
 * uid, the current group id and an optional top padding for the action bar. The list comes from
 * FriendListManager without the current group or groups with negative ids, and selectedPosition
 * marks the chosen row. The save action is bound to MoveToSaveClickListener; a successful
 * friend.changeFriendGroup reply moves the friend in the manager and pops this fragment, and the
 * loading overlay is hidden after each reply to that command and after every error.
 */
package com.fenvovan.im.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import com.fenvovan.util.DividerItemDecoration;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IMGroupMoveToFragment extends SimpleListFragment<GroupInfo> implements ApiClient.DataListener {
    ApiClient presenter;
    private FriendListManager friendsData;
    private int groupId;
    private View loadingView;
    /**
     * Index of the chosen row; it starts at 0, so the first listed group is checked by default.
     */
    int selectedPosition = 0;
    private TextView titleView;
    /**
     * Extra top padding in pixels for the action bar; 0 or less leaves it untouched.
     */
    private int topPadding;
    int uid;

    public IMGroupMoveToFragment() {
    }

    // Groups the friend can be moved to: all real groups except the current one
    final List<GroupInfo> getSelectableGroups() {
        List<GroupInfo> groups = new ArrayList<>();
        FriendListManager manager = FriendListManager.getInstance();
        Iterator<GroupInfo> iterator = manager.getGroups().iterator();

        while(iterator.hasNext()) {
            GroupInfo group = iterator.next();
            int id = group.getGroupId();
            // Skips negative ids and the current group; e.g. groups 0, 5 and 7 with current group
            // 5 leave 0 and 7.
            if (id >= 0 && this.groupId != id) {
                groups.add(group);
            }
        }

        return groups;
    }


    @Override
    public boolean shouldHandleBack() {
        // Back pops this fragment; with no FragmentManager, false lets the default back handling
        // run.
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onFragmentDestroyView() {
        super.onFragmentDestroyView();
        this.presenter.unregisterListener(this);
    }

    @Override
    protected DataSource<List<GroupInfo>> createDataSource() {
        return new MoveToGroupListProvider(this);
    }

    public void hideLoading() {
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Missing arguments leave uid and groupId at 0.
            this.uid = arguments.getInt("UID", 0);
            this.groupId = arguments.getInt("GROUP_ID", 0);
            this.topPadding = arguments.getInt("TOP_PADDING", 0);
        }

    }

    public void showLoading(String title) {
        this.titleView.setText(title);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public static IMGroupMoveToFragment newInstance(int uid, int groupId, int topPadding) {
        IMGroupMoveToFragment fragment = new IMGroupMoveToFragment();
        // The last argument supplies the text shown when no target group is available.
        Bundle bundle = newArguments(true, false, false, false, ResourceUtils.getAppString(R.string.friend_group_moving_target_empty));
        bundle.putInt("UID", uid);
        bundle.putInt("GROUP_ID", groupId);
        bundle.putInt("TOP_PADDING", topPadding);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLazyViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onLazyViewCreated(view, savedInstanceState);
        this.presenter = ApiClient.getInstance();
        ApiRequest request = new ApiRequest("friend.changeFriendGroup");
        this.presenter.registerListener(this, request);
        this.friendsData = FriendListManager.getInstance();
        this.adapter.setItemListener(new MoveToItemClickListener(this));
        this.loadingView = this.findViewSafe(R.id.loading);
        this.titleView = (TextView)this.loadingView.findViewById(R.id.title);
        // Only a positive value is applied, and the other three padding sides keep their values.
        if (this.topPadding > 0) {
            View actionBar = view.findViewById(R.id.action_bar);
            actionBar.setPadding(actionBar.getPaddingLeft(), this.topPadding, actionBar.getPaddingRight(), actionBar.getPaddingBottom());
        }

        TextView actionTitle = (TextView)this.findViewSafe(R.id.action_title);
        actionTitle.setText(R.string.friend_choose_group);
        this.bindClick(R.id.action_back, new MoveToBackClickListener(this));
        TextView saveView = (TextView)this.bindClick(R.id.action_right, new MoveToSaveClickListener(this));
        saveView.setText(R.string.save);
        saveView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onData(String key, Object result) {
        Map<String, String> params = this.presenter.parseParams(key);
        String cmd = params.get("cmd");
        // Only friend.changeFriendGroup is handled; other commands leave the overlay as it is.
        if ("friend.changeFriendGroup".equals(cmd)) {
            this.onChangeGroupResponse(params, (JSONObject)result);
        }

    }

    private void onChangeGroupResponse(Map<String, String> params, JSONObject result) {
        HttpJsonResponse response = new HttpJsonResponse(result);
        if (response.isSuccess()) {
            // The target id is read back from the request's group parameter; if that is missing,
            // -1 is passed to moveFriend.
            int targetGroupId = CommonUtils.parseIntOr(params.get("group"), -1);
            this.friendsData.moveFriend(this.uid, this.groupId, targetGroupId);
            FragmentManager fragmentManager = this.getFragmentManager();
            if (fragmentManager != null) {
                // The screen closes only on success; after a failure the list stays so the user
                // can try again.
                fragmentManager.popBackStack();
            }
        }

        this.hideLoading();
    }

    @Override
    public void onError(String key, HttpError error) {
        this.hideLoading();
        ToastUtil.showLongText(ErrorMessages.getErrorMessage(error.getCode()));
    }

    @Override
    protected void bindHolder(SimpleListFragment.ListHolder holder) {
        super.bindHolder(holder);
        int inset = CommonUtils.dpToPx(this.getContext(), 16.0F);
        holder.addDecoration(new DividerItemDecoration(true, new ColorDrawable(Color.parseColor("#eaeaea")), inset, inset,
                CommonUtils.dpToPx(this.getContext(), 0.5F), false, false));
        this.setListBackground(Color.parseColor("#F6F6F6"));
    }

    @Override
    protected void bindItem(BaseListAdapter<GroupInfo>.ItemHolder holder, GroupInfo group, int position, int viewType) {
        ImageView iconView = (ImageView)holder.findView(R.id.icon);
        TextView textView = (TextView)holder.findView(R.id.text);
        // Only the selected position gets the checked icon, so a changed selectedPosition shows
        // only after the rows are rebound.
        if (this.selectedPosition == position) {
            iconView.setImageResource(R.drawable.ck_button_checked);
        } else {
            iconView.setImageResource(R.drawable.ck_button_normal);
        }

        textView.setText(group.getGroupName());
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
