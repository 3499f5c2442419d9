/*
 * Screen controller for finding people to follow and inviting friends. It runs user searches
 * through SongApi in pages of 20, renders them in an InviteListAdapter, and swaps between the
 * invite buttons and the result list. EventBus events flag invitees as followed in the live list,
 * and the two invite buttons open a platform share whose link carries the current user's uid.
 */
package com.fenvovan.im.chat;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.adapter.InviteListAdapter;
import com.fenvovan.api.SongApi;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.controller.BaseSearchController;
import com.fenvovan.event.EventMessage;
import com.fenvovan.util.PlatformShareHelper;
import com.fenvovan.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class FriendInviteFragment extends BaseSearchController implements PlatformShareHelper.ShareCallback {
    private View addFriendLayout;
    private InviteListAdapter adapter;

    public FriendInviteFragment(BaseActivity activity) {
        super(activity, 4042);
        // Registered here and unregistered in cancelSearch, so event delivery lasts from
        // construction until a search is cancelled.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindViews(Activity activity) {
        super.bindViews(activity);
        this.addFriendLayout = activity.findViewById(R.id.im_add_fri_layout);
        activity.findViewById(R.id.im_add_wechat_friends).setOnClickListener(this);
        activity.findViewById(R.id.im_add_line_friends).setOnClickListener(this);
        // Rows open a profile only for fans; see InviteItemClickListener.
        this.resultList.setOnItemClickListener(new InviteItemClickListener(this));
    }

    @Override
    public void resetSearch() {
        super.resetSearch();
        // The invite buttons show while no search results are on screen and hide again once
        // results arrive in showResult.
        this.addFriendLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showResult(List<?> list, int searchId) {
        super.showResult(list, searchId);
        this.addFriendLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_add_line_friends:
                showShareDialog(4);
                break;
            case R.id.im_add_wechat_friends:
                showShareDialog(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.add_focus_person;
    }

    @Override
    protected int getSearchHintRes() {
        return R.string.search_friend_no_result;
    }

    public void onEventMainThread(EventMessage event) {
        if (event.type == 1039) {
            // Only acted on in search state 2 and after results have created the adapter; other
            // events are dropped.
            if (this.searchState == 2 && this.adapter != null) {
                ContentValues values = (ContentValues) event.data;
                // The row is redrawn and a toast shown only when the event reports a follow and
                // acceptInvite finds and updates that uid.
                if (values.getAsBoolean("focus")) {
                    if (this.adapter.acceptInvite(values.getAsInteger("uid").intValue())) {
                        this.adapter.notifyDataSetInvalidated();
                        ToastUtil.showShort(R.string.focus_success, 17);
                    }
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
	protected void renderResults(List<?> results, int searchId) {
        // The first results build the adapter; searchId 0 means a fresh search that replaces the
        // rows, and any other id appends a page and advances pageIndex.
        if (this.adapter == null) {
            this.adapter = new InviteListAdapter((List) results);
            this.adapter.setKeyword(this.keyword);
            this.resultList.setAdapter(this.adapter);
            this.pageIndex = 1;
        } else if (searchId == 0) {
            this.adapter.setKeyword(this.keyword);
            this.adapter.setInvites((List) results);
            this.pageIndex = 1;
        } else {
            this.pageIndex++;
            this.adapter.addInvites((List) results);
        }
        // A page shorter than 20 rows ends paging; a full page of 20 turns on pull-from-end so the
        // next page can load.
        if (results.size() < 20) {
            this.pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            this.pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    @Override
    public void cancelSearch() {
        super.cancelSearch();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void search(String keyword) {
        // Asks for page pageIndex of 20 users; results come back through the base controller into
        // renderResults.
        SongApi.getInstance().searchUser(keyword, this.pageIndex, 20);
    }

    /**
     * Share results are not acted on.
     */
    @Override
    public void onCancel(int requestCode, String platformName) {
    }

    @Override
    public void onFailure(int requestCode, String errorReason) {
    }

    @Override
    public void onSuccess(int requestCode, String platformName) {
    }

    private void showShareDialog(int shareType) {
        PlatformShareHelper shareHelper = new PlatformShareHelper(this.activity);
        shareHelper.setShareType(shareType);
        // Share type 4 is sent with only the link; other types also get the invite title and
        // description.
        if (shareType != 4) {
            shareHelper.setTitle(this.activity.getString(R.string.invite_friend_title));
            shareHelper.setText(this.activity.getString(R.string.invite_friend_description));
        }
        shareHelper.setTargetUrl("http://invite.example?share_uid=" + AppConfig.getInstance().tokenInfo.uid);
        shareHelper.setShareCallback(this);
        shareHelper.share();
    }
}
