/*
 * Holds the inflated footer view for a list and switches it between a loading spinner and a
 * no-more text. The caller adds getRootView to its list and drives it with setState, show and
 * hide. The footer's visibility and its state are kept separately.
 */
package com.base.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.R;

class LoadMoreFooter {

    public enum FootState{
        STATE_LOADING,
        STATE_NOMORE
    }
    
    /**
     * Null until the first setState call.
     */
    private FootState state;

    private View rootView;
    private View progressBar;
    private TextView noMoreText;

	private Context context;

    public LoadMoreFooter(ViewGroup parent){
        context = parent.getContext();
        initViews(parent);
    }

    private void initViews(ViewGroup parent) {
        // attachToRoot is false, so the view takes layout params from parent but the caller must
        // add it.
        rootView = LayoutInflater.from(context).inflate(R.layout.public_recycler_list_footer, parent,false);

        progressBar = rootView.findViewById(R.id.footer_progressbar);
        noMoreText = (TextView)rootView.findViewById(R.id.footer_no_more);
    }

    public View getRootView() {
        return rootView;
    }

    public FootState getState(){
       return this.state;
    }
    
    public void hide(){
        rootView.setVisibility(View.GONE);
    }

    public void setOnClickListener(View.OnClickListener listener){
        rootView.setOnClickListener(listener);
    }

    public void setState(FootState state) {
        this.state = state;
        // Switching on a null state throws, so callers must pass a value. The hidden child is made
        // INVISIBLE rather than GONE, so the footer keeps its height when the state changes.
        switch(state){
            case STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                noMoreText.setVisibility(View.INVISIBLE);
                break;

            case STATE_NOMORE:
                noMoreText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }
}
