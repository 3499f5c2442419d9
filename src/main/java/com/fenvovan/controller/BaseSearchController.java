/*
 * Base for keyword search screens that share one layout: an edit box, a pull-to-refresh list, a
 * loading view and an empty view. The constructor binds those views and registers this object with
 * the SongApi singleton under searchId, and results come back through onList or onError.
 * submitSearch checks the text, sets searchState to 1 and calls the subclass's search. showResult
 * sets the state to 2 and hands non-empty lists to renderResults. resetSearch returns the state to
 * 0, and the back and return actions leave the screen only when the state is already 0.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.api.SongApi;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerLayout;
import com.fenvovan.util.ToastUtil;

import java.util.List;

public abstract class BaseSearchController extends EventBusHolder implements View.OnClickListener, SongApi.ListCallback {
    // UI
    protected BaseActivity activity;
    private TextView titleView;
    private TextView rightActionView;
    private View loadingView;
    protected PullToRefreshRecyclerLayout pullToRefresh;
    protected ListView resultList;
    EditText searchEdit;
    private View emptyView;
    private View clearButton;

    // data
    protected SongApi searchManager;
    /**
     * Key used to register with SongApi in the constructor and to remove the listener in
     * cancelSearch.
     */
    protected int searchId;
    protected String keyword;

    // states
    protected int searchState = 0;
    /**
     * Set to 0 by submitSearch; nothing in this class changes it otherwise.
     */
    protected int pageIndex;

    public BaseSearchController(BaseActivity activity, int searchId) {
        // bindViews runs before this.activity is assigned and calls getTitleRes, so a subclass's
        // getTitleRes must not depend on its own fields, which are not set yet.
        bindViews(activity);
        this.activity = activity;
        this.searchManager = SongApi.getInstance();
        this.searchManager.registerListener(this, searchId);
        this.searchId = searchId;
    }

    final void submitSearch() {
        CharSequence text = searchEdit.getText();
        // Null or empty text shows the subclass's hint as a toast and returns, leaving searchState
        // and the loading view as they were.
        if (text == null || text.length() == 0) {
            ToastUtil.showShort(getSearchHintRes(), Gravity.CENTER);
            return;
        }
        keyword = text.toString();
        hideKeyboard();

        searchState = 1;
        loadingView.setVisibility(View.VISIBLE);

        pageIndex = 0;
        // search gets the same string that was just stored in keyword.
        search(text.toString());
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(),0);
    }

    protected abstract int getSearchHintRes();

    protected abstract void renderResults(List<?> items, int searchId);

    protected void showResult(List<?> items, int searchId) {
        searchState = 2;
        loadingView.setVisibility(View.GONE);
        titleView.setText(R.string.search_result);
        showResults(items, searchId);
    }

    private void showResults(List<?> items, int searchId) {
        // A null list counts as empty, so the empty view is shown and renderResults is not called.
        if (isEmptyList(items)) {
            emptyView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
        else {
            resultList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            renderResults(items, searchId);
        }
    }

    public abstract void search(String keyword);

    protected abstract int getTitleRes();

    /**
     * Returns true when it consumed the back press by resetting a loading or finished search;
     * false lets the activity handle it.
     */
    public boolean handleBackPressed() {
        if (searchState != 0) {
            resetSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_right: {
                submitSearch();
                break;
            }
            case R.id.actionbar_return: {
                if (searchState != 0) {
                    resetSearch();
                    break;
                }
                if (activity != null) {
                    activity.finish();
                }
                break;
            }
            case R.id.search_del_all: {
                searchEdit.setText("");
                break;
            }
        }
    }

    public void resetSearch() {
        searchState = 0;
        loadingView.setVisibility(View.GONE);
        titleView.setText(getTitleRes());
        // Only one of the two views is hidden here. This relies on showResults having hidden the
        // result list whenever it made the empty view visible.
        if (emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
        else {
            resultList.setVisibility(View.GONE);
        }
    }

    protected void bindViews(Activity viewHolder) {
        titleView = (TextView) viewHolder.findViewById(R.id.action_title);
        rightActionView = (TextView) viewHolder.findViewById(R.id.action_right);

        loadingView = viewHolder.findViewById(R.id.search_loading);
        pullToRefresh = (PullToRefreshRecyclerLayout) viewHolder.findViewById(R.id.pull_to_refresh);
        // A pull-down reruns search with the current edit text through PullRefreshListener.
        pullToRefresh.setOnRefreshListener(new PullRefreshListener(this));
        pullToRefresh.setScrollingWhileRefreshingEnabled(true);

        resultList = (ListView) viewHolder.findViewById(R.id.search_results_lv);
        searchEdit = (EditText) viewHolder.findViewById(R.id.search_et);

        emptyView = viewHolder.findViewById(R.id.search_empty);

        titleView.setText(getTitleRes());
        // The right action view is hidden here, although onClick still has a case for its id.
        rightActionView.setVisibility(View.GONE);

        clearButton = viewHolder.findViewById(R.id.search_del_all);
        clearButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * Removes the listener entry that the constructor registered under searchId.
     */
    public void cancelSearch() {
        final SongApi manager = SongApi.getInstance();
        manager.removeListener(searchId);
    }

    void updateClearButton(CharSequence text) {
        // Empty text also resets the search, so clearing the box returns the screen to its idle
        // title with results hidden.
        if (text == null || text.length() == 0) {
            clearButton.setVisibility(View.GONE);
            resetSearch();
        }
        else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isEmptyList(List<?> items) {
        return items == null || items.isEmpty();
    }

    @Override
    public void onList(List<?> items, int searchId) {
        // The refresh indicator is stopped on both success and error so a pull-down does not keep
        // spinning.
        pullToRefresh.onRefreshComplete();

        // The id received from SongApi has 4042 subtracted before it is passed to showResult and
        // renderResults.
        showResult(items, searchId - 4042);
    }

    @Override
    public void onError(int searchId, String error) {
        pullToRefresh.onRefreshComplete();

        // searchState is left unchanged on error; only the loading view is hidden and the message
        // is shown as a long toast.
        loadingView.setVisibility(View.GONE);
        ToastUtil.showLongText(error, Gravity.CENTER);
    }
}
