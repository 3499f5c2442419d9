/*
 * A RecyclerView that always starts with a vertical LinearLayoutManager, fixed size and the
 * default item animator. Each constructor calls super and then sets this up, so inflated and coded
 * instances match.
 */
package com.base.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class BaseListRecyclerView extends RecyclerView {

    public BaseListRecyclerView(Context context) {
        super(context);
        initLayoutManager();
    }
    
    private void initLayoutManager(){
        setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(manager);
        setItemAnimator(new DefaultItemAnimator());
    }

    public BaseListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager();
    }

    public BaseListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager();
    }

    /**
     * Casts the current layout manager, so this only works while a LinearLayoutManager is
     * installed. Passing true lays items out from the end.
     */
    public void setReverseLayout(boolean reverseLayout){
        ((LinearLayoutManager)getLayoutManager()).setReverseLayout(reverseLayout);
    }

}
