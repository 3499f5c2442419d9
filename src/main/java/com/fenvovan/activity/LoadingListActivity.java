/*
 * Base screen for lists that load asynchronously: initContent builds the layout, lets the subclass
 * add an optional header and title bar, shows the loading view and calls loadData. The subclass
 * then calls showContent, empty or checkUserState to switch among content, an empty tip and a
 * load-failed tip, and handles the tip's button in onTipButtonClicked.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.family.views.TipContentView;

public abstract class LoadingListActivity extends BaseActivity implements TipContentView.OnTipButtonClickListener {

    /**
     * Inflated without a parent and inserted at index 0 of contentLayout. The title is null unless
     * getTitleText is overridden.
     */
    protected View createTitleBar() {
        View view = getLayoutInflater().inflate(R.layout.custom_actionbar,null);
        TextView title = (TextView)view.findViewById(R.id.action_title);
        title.setText(getTitleText());
        return view;
    }

    /**
     * Holds the subclass header; subclasses may add their own views to it.
     */
    protected FrameLayout contentContainer;
    private View headerView;
    private View loadingView;
    private TipContentView tipView;
    private LinearLayout contentLayout;

    protected String getTitleText() {
        return null;
    }

    protected abstract View createHeaderView();
    protected abstract void loadData();
    protected abstract void onTipButtonClicked(View view);

    protected String getNoMoreText() {
        return getString(R.string.no_any_more);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.act_loading_list);
        contentContainer = (FrameLayout) findViewById(R.id.fl_container);
        // Called before loadingView and tipView are looked up, so a subclass must not call the
        // show methods from createHeaderView.
        headerView = createHeaderView();
        if(headerView != null) {
            contentContainer.addView(headerView);
        }
        loadingView = findViewTyped(R.id.loading);
        tipView = (TipContentView) findViewById(R.id.tipView);
        tipView.setOnTipViewHandler(this);
        contentLayout = (LinearLayout) findViewById(R.id.ll_base);
        View titleBar = createTitleBar();
        if(titleBar != null) {
            // Index 0 puts the title bar above everything already in ll_base.
            contentLayout.addView(titleBar, 0);
        }
        // The loading state must be set before loadData, which may switch the state itself.
        showLoading();
        loadData();
    }

    /**
     * Shows the header and hides the tip and loading views; contentContainer itself is not toggled
     * here.
     */
    protected void showContent() {
        if(headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        tipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    protected void empty() {
        if(headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        tipView.showEmpty(getNoMoreText());
        tipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        if(headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
    }

    @Override
    public final void onTipButtonClick(View view) {
        onTipButtonClicked(view);
    }

    /**
     * Shows the load-failed tip and hides the header and loading view; a press on the tip's button
     * then reaches onTipButtonClicked.
     */
    protected void checkUserState() {
        if(headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        tipView.showLoadFailed();
        tipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }
}
