/*
 * Searches families by name, page by page, lists the matches and opens a family's screen when one
 * is tapped. search stores the keyword, and reloadData restarts at page 0; loadMore raises the
 * page and asks again. Each reply carries its own page number in the request parameters. That
 * number decides whether handleSearchResult replaces or appends the items and whether
 * pull-to-load-more stays on. A failure on a later page rolls the counter back, so the same page
 * can be requested again.
 */
package com.fenvovan.family.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.http.Response;
import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.module.adapter.FamilySearchAdapter;
import com.fenvovan.family.api.FamilyApi;
import com.fenvovan.family.model.FamilyInfo;
import com.fenvovan.family.utils.ActiveGuardListener;
import com.fenvovan.network.event.ParamReader;
import com.fenvovan.network.event.ResponseInfo;
import com.fenvovan.network.event.ResponseListener;
import com.fenvovan.network.event.ApiResponse;
import com.fenvovan.util.ErrorMessages;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilySearchActivity extends BaseSearchActivity implements ResponseListener, HeaderFooterAdapter.OnItemClickListener {
    private FamilySearchAdapter adapter;

    /**
     * Zero-based page of the latest request; loadMore raises it and reloadData resets it.
     */
    private int page = 0;
    /**
     * A reply with fewer items than this turns pull-to-load-more off.
     */
    private final int pageSize = 20;
    private String keyword;
    private ActiveGuardListener requester;

    /**
     * Sends the current page and pageSize; replies go to requester, which initContent creates.
     */
    private void searchFamilies(String keyword) {
        FamilyApi.getInstance().searchByName(keyword, page, pageSize, requester);
    }

    /**
     * On the first page, the whole screen shows the error state. On a later page, the counter
     * steps back by one, clamped at 0, and the list load ends. For example, if page 3 fails, page
     * becomes 2, so the next loadMore asks for page 3 again.
     */
    private void handleSearchError(int error) {
        ErrorMessages.showError(error);
        if (page == 0) {
            showError();
        } else {
            page = Math.max(0, --page);
            listLoadComplete();
        }
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_family_input_hint);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Loads more only after a search has set a keyword.
        if (!TextUtils.isEmpty(keyword)) {
            ++page;
            searchFamilies(keyword);
        }
    }

    @Override
    protected void clearSearchText() {
        super.clearSearchText();
        if (adapter != null) {
            adapter.setItems(null);
        }
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        if (!TextUtils.isEmpty(keyword)) {
            // Restarts from the first page, so the reply replaces the list instead of appending.
            page = 0;
            searchFamilies(keyword);
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ParamReader reader = new ParamReader(response.getRequestParams());
        String cmd = reader.getString("cmd");
        if (cmd.equals("family._searchByName")) {
            // This local page shadows the field and holds the page the request was sent with, so
            // each reply is handled against its own page.
            int page = reader.getInt("page");
            handleSearchResult(true, response.getResult(), page);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        requester = new ActiveGuardListener(this, this);
        listLoadComplete();
    }

    @Override
    protected void search(String keyword) {
        this.keyword = keyword;
        reloadData();
    }

    @Override
    protected int checkUserState() {
        return R.drawable.ico_search_new_family_gray;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter != null) {
            // A null item, as getItem may return, opens nothing.
            FamilyInfo item = adapter.getItem(position);
            if (item != null) {
                ActivityStackManager.startTopActivity(FamilyActivity.newIntent(view.getContext(), item.id));
            }
        }
    }

    @Override
    public void onFailure(ResponseInfo info) {
        ParamReader reader = new ParamReader(info.getRequestParams());
        String cmd = reader.getString("cmd");
        if (cmd.equals("family._searchByName")) {
            int page = reader.getInt("page");
            handleSearchResult(false, info, page);
        }
    }

    /**
     * First ends the refresh indicator, then builds FamilyInfo items from the "familyList" array;
     * a missing array gives none. Page 0 replaces the adapter's items and later pages append to
     * them, and the keyword is passed to the adapter each time. An empty first page shows the
     * empty state and returns. Otherwise a short page, such as 7 items, disables further pulling,
     * while a full page of 20 enables pulling from the end. Server and transport errors both go to
     * handleSearchError.
     */
    private void handleSearchResult(boolean success, Object payload, int page) {
        refreshView.onRefreshComplete();
        if (success) {
            Response result = new Response(payload.toString());
            if (result.isSuccess()) {
                JSONObject data = result.getData();
                JSONArray list = data.optJSONArray("familyList");
                int size = list == null ? 0 : list.length();
                List<FamilyInfo> itemList = new ArrayList<>();
                for (int i = 0; i < size; ++i) {
                    FamilyInfo item = new FamilyInfo();
                    item.jsonToObject(list.optJSONObject(i));
                    itemList.add(item);
                }
                size = itemList.size();
                if (adapter == null) {
                    adapter = new FamilySearchAdapter();
                    adapter.setOnItemClickListener(this);
                    recyclerView.setAdapter(adapter);
                }
                adapter.setKeyword(keyword);
                if (page == 0) {
                    adapter.setItems(itemList);
                } else {
                    adapter.addItems(itemList);
                }
                if (size == 0 && page == 0) {
                    empty();
                    return;
                } else {
                    // A short page means there is nothing more to load
                    if (size < pageSize) {
                        setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    listLoadComplete();
                }
                AppLog.error("Chat", "d-------->" + size + "  " + page);
            } else {
                handleSearchError(result.code);
            }
        } else {
            ResponseInfo info = (ResponseInfo) payload;
            handleSearchError(info.getErrorCode());
        }
    }

}
