/*
 * Base screen for search pages: a search box with a clear button, a submit button, a back button
 * and a pull-to-refresh RecyclerView inside a LoadingLayout. initContent wires the views, asks
 * subclasses for the hint, empty and failure texts and an optional left icon, and starts in the
 * content state. Submitting non-empty text hides the keyboard and calls the subclass's search.
 * Pulling from the end calls loadMore, while the retry button and pull-down call reloadData, which
 * by default only shows the loading view.
 */
package com.fenvovan.family.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerView;
import com.fenvovan.family.utils.FamilyUtils;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.RecyclerHelper;

public abstract class BaseSearchActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, TipContentView.OnTipButtonClickListener,
        PullToRefreshBase.OnRefreshListener<RecyclerView> {

    private View clearButton;
    private EditText searchEdit;
    protected LoadingLayout loadingLayout;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.act_base_search);
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.mRefreshView);
        // Only pulling from the end is enabled, so onPullUpToRefresh and loadMore are what fire by
        // default; subclasses can enable pull-down through setMode.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();

        clearButton = findViewById(R.id.search_del_all);
        clearButton.setOnClickListener(this);
        // Stays hidden until onTextChanged sees at least one character, and is hidden again
        // whenever the text becomes empty.
        clearButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.search_content_et);
        searchEdit.addTextChangedListener(this);
        searchEdit.setHint(getSearchHint());
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        // checkUserState returns 0 by default, so no icon is added. A positive resource id is
        // drawn left of the text at its intrinsic size with 5dp padding. The bounds must be set
        // first because setCompoundDrawables draws with the drawable's own bounds.
        int resId = checkUserState();
        if (resId > 0) {
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            if (drawable!=null){
                searchEdit.setCompoundDrawables(drawable,null,null,null);
                searchEdit.setCompoundDrawablePadding(CommonUtils.dpToPx(getActivityContext(),5));
            }
        }
        findViewById(R.id.search_go_btn).setOnClickListener(this);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // Starts in the content state rather than loading, so the empty list shows until a
        // subclass switches the state.
        listLoadComplete();

        ((TipContentView) loadingLayout.getEmptyView()).showEmpty(getEmptyText());
        // The empty and failure views are cast to TipContentView, so the layout has to supply that
        // type. The failure view's retry button calls onTipButtonClick, which reloads.
        TipContentView failureView = (TipContentView)loadingLayout.getFailureView();
        failureView.showErrorWithRetry(getFailureText());
        failureView.setOnTipViewHandler(this);

        findViewById(R.id.actionbar_return).setOnClickListener(this);
        // Called last, after every view field is bound, so an override can already use refreshView
        // and loadingLayout.
        setupRecyclerView(recyclerView);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        if (length <= 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTipButtonClick(View view) {
        reloadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_del_all:
                clearSearchText();
                break;
            case R.id.search_go_btn:
                searchSubmit();
                break;
            case R.id.actionbar_return:
                finish();
                break;
        }
    }

    /**
     * 搜索
     */
    final void searchSubmit() {
        // Empty text shows a toast and stops. Any other text, even spaces only, hides the keyboard
        // and is passed unchanged to search.
        String key = searchEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showShort(R.string.search_words_not_null);
            return;
        }
        FamilyUtils.hideSoftInput(searchEdit);
        search(key);
    }

    protected abstract void search(String content);

    /**
     * @return 返回值大于0时，作为搜索输入框左侧的Drawable资源；否则不添加
     */
    protected int checkUserState(){
        return 0;
    }

    protected String getEmptyText() {
        return getString(R.string.search_no_result);
    }

    protected String getFailureText() {
        return getString(R.string.net_error_to_retry);
    }

    protected String getSearchHint() {
        return getString(R.string.search);
    }

    protected void clearSearchText() {
        searchEdit.getText().clear();
    }

    protected void reloadData() {
        // By default this only switches to the loading view and makes no request; the actual
        // loading has to come from an override.
        refreshContent();
    }

    protected void listLoadComplete(){
        // These state helpers only switch the LoadingLayout between content, empty, failure and
        // loading.
        loadingLayout.showContent();
    }

    protected void empty(){
        loadingLayout.showEmpty();
    }

    protected void showError(){
        loadingLayout.showFailure();
    }

    protected void refreshContent(){
        loadingLayout.showLoading();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        reloadData();
    }

    protected void setMode(PullToRefreshBase.Mode mode) {
        refreshView.setMode(mode);
    }

    protected void setupRecyclerView(RecyclerView recyclerView){
        RecyclerHelper.setupLinearVertical(recyclerView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Pull-up is the gesture the default mode allows, and loadMore does nothing unless a
        // subclass overrides it.
        loadMore();
    }

    protected void loadMore() {
    }
}
