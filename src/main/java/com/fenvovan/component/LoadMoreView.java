/*
 * Footer for loading more items; it inflates its own text and progress layout and switches between
 * four states: tap to load more, loading, retry after failure, and no more data. Each show method
 * sets the progress bar visibility, the text from a string resource, and whether the view is
 * enabled. Only the load-more and retry states are enabled and so accept clicks.
 */
package com.fenvovan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.R;

public class LoadMoreView extends LinearLayout{

    public LoadMoreView(Context context) {
        super(context);
        initView();
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected TextView textView;
    protected ProgressBar progressBar;


    private void initView(){
        inflate(getContext(),R.layout.simple_nomore_foot,this);
        textView = (TextView)findViewById(R.id.text);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        // Starts in the tap-to-load-more state.
        showLoadMore();
    }

    public void showRetry(){
        progressBar.setVisibility(GONE);
        textView.setText(getContext().getString(R.string.loaded_failed_click_to_retry));
        setEnabled(true);
    }

    public void showLoading(){
        progressBar.setVisibility(VISIBLE);
        textView.setText(getContext().getString(R.string.loading_more));
        setEnabled(false);

    }

    public void showNoMore(){
        progressBar.setVisibility(GONE);
        textView.setText(getContext().getString(R.string.loaded_over));
        setEnabled(false);

    }

    public void showLoadMore(){
        textView.setText(getContext().getString(R.string.click_load_more));
        progressBar.setVisibility(GONE);
        setEnabled(true);

    }
}
