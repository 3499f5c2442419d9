/*
 * Presenter for searching users by keyword in pages of 20. onSelected and refresh restart at page
 * 0 and loadMore advances the page, and each sends user.searchUser through the ApiClient. The
 * dispatcher registered in the constructor returns replies to onResultObject or onResult, and both
 * end in handleSearchResult. That method builds InviteInfo items and fills or extends the
 * InviteAdapter. Follow events of type 1039 mark a user as accepted, and clicking a fan opens a
 * chat. destroy releases the dispatcher, the client and the EventBus subscription.
 */
package com.fenvovan.controller;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.adapter.InviteAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.event.EventMessage;
import com.fenvovan.im.model.InviteInfo;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUserPresenterImpl implements MaterialPresenter, ResultCallback,
		HeaderFooterAdapter.OnItemClickListener {
	private SearchUserView view;
	/**
	 * Zero-based. Page 0 means a fresh list.
	 */
	public int page;
	private String keyword;
	private ApiClient requestManager;
	protected int startPage = 0;
	private InviteAdapter adapter;
	private CommandDispatcher requestSubscriber;
	private Context context;

	public SearchUserPresenterImpl(Context context, SearchUserView view) {
		this.context = context;
		this.view = view;
		requestManager = ApiClient.getInstance();
		ApiRequest request = new ApiRequest();
		request.addCommand("user.searchUser");
		requestSubscriber = new CommandDispatcher(requestManager, this);
		requestManager.registerListener(requestSubscriber, request);
		EventBus.getDefault().register(this);
	}

	private void requestSearch() {
		// The page size of 20 is the same threshold handleSearchResult uses to decide whether more
		// pages exist.
		requestManager.searchUser(keyword, page, 20);
	}

	@Override
	public void loadMore() {
		// Without a chosen keyword there is nothing to page through.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		page++;
		requestSearch();
	}

	@Override
	public void onItemClick(View view, final int position) {
		InviteInfo item = adapter == null ? null : adapter.getItem(position);
		if (null != item) {
			if (item.isFan) {
				Navigator.openChat(item.uid, item.nickname);
			}
		}
	}

	@Override
	public void onSelected(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		this.keyword = keyword;
		// A new keyword restarts at page 0. The view's list is reset right after the request is
		// sent.
		page = 0;
		requestSearch();
		view.resetList();
	}

	@Override
	public void start() {
		// Everything is registered in the constructor; searches start from onSelected.
	}

	@Override
	public void destroy() {
		if (requestManager != null) {
			requestManager.unregisterListener(requestSubscriber);
			requestSubscriber.clear();
			requestSubscriber = null;
			requestManager = null;
		}
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(EventMessage id) {
		if (id.type == 1039 && adapter != null) {
			ContentValues value = (ContentValues) id.data;
			// The data is a ContentValues holding a focus flag and a uid. Only a true focus whose
			// uid the adapter accepts repaints the list and shows a toast.
			boolean focus = value.getAsBoolean("focus");
			if (focus) {
				int uid2 = value.getAsInteger("uid");
				if (adapter.acceptInvite(uid2)) {
					adapter.notifyDataSetChanged();
					ToastUtil.showShort(R.string.focus_success, Gravity.CENTER);
				}
			}
		}
	}

	@Override
	public void refresh() {
		if (!TextUtils.isEmpty(keyword)) {
			page = 0;
			requestSearch();
		}
	}

	@Override
	public void onResultObject(String command, Object obj, Map<String, String> paramsMap) {
		if (command.equals("user.searchUser")) {
			// Page and keyword come from the request parameters rather than the fields, so each
			// reply is handled with the values of the request that made it.
			handleSearchResult(true, obj, false, Integer.parseInt(paramsMap.get("page")),
					paramsMap.get("string"));
		}
	}

	@Override
	public void onResult(String command, HttpError errorResult, Map<String, String> paramsMap) {
		if (command.equals("user.searchUser")) {
			handleSearchResult(false, errorResult, false, Integer.parseInt(paramsMap.get("page")),
					paramsMap.get("string"));
		}
	}

	private void handleSearchResult(boolean success, Object data, boolean empty, int page,
			String keyword) {
		// Runs on every reply. Failure branches then hide the indicator, and success branches
		// finish loading or show the empty state.
		view.showLoading();
		if (success) {
			Response response = new Response(data.toString());
			AppLog.error("Chat", "--------->" + data.toString());
			if (response.isSuccess()) {
				List<InviteInfo> inviteInfos = new ArrayList<InviteInfo>();
				JSONObject object = response.getData();
				// nickList : list,
				if (object.has("nickList")) {
					JSONArray array = object.optJSONArray("nickList");
					int size = array == null ? 0 : array.length();
					for (int i = 0; i < size; i++) {
						InviteInfo info = new InviteInfo();
						info.toObject(array.optJSONObject(i));
						inviteInfos.add(info);
					}
				}
				// idList : object
				if (object.has("idList")) {
					JSONObject object2 = object.optJSONObject("idList");
					InviteInfo info = new InviteInfo();
					info.toObject(object2);
					inviteInfos.add(info);
				}
				AppLog.error("Chat", "D--------->" + page + "  " + inviteInfos.size() + "  "
						+ object.has("idList") + "  idList");
				// The first reply creates the adapter with the keyword and click listener. Later
				// replies replace the items on page 0 and append them on other pages.
				if (adapter == null) {
					adapter = new InviteAdapter(inviteInfos);
					adapter.setKeyword(keyword);
					adapter.setOnItemClickListener(this);
					view.setAdapter(adapter);
				} else {
					if (page == 0) {
						adapter.setKeyword(keyword);
						adapter.setInvites(inviteInfos);
					} else {
						adapter.addInvites(inviteInfos);
					}
				}
				// A page shorter than 20, such as 12 items, means the end, so pulling is disabled.
				// A full page keeps pull-from-end loading, and an empty page 0 shows the empty
				// state.
				if (page > 0) {
					// loading
					if (inviteInfos.size() < 20) {
						view.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					view.finishLoading();
				} else {
					// refresh
					if (inviteInfos.size() == 0) {
						view.empty();
					} else if (inviteInfos.size() < 20) {
						view.setMode(PullToRefreshBase.Mode.DISABLED);
						view.finishLoading();
					} else {
						view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						view.finishLoading();
					}
				}
			} else {
				view.hideLoading();
			}
		} else {
			view.hideLoading();
		}
	}
}
