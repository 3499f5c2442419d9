/*
 * A RecyclerView that sets up its own GridLayoutManager from a spanCount attribute, defaulting to
 * 2. When given a HeaderFooterAdapter, it lets header and footer positions span the whole grid.
 * All constructors reach the three-argument one, which calls initLayout once.
 */
package com.base.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenvovan.adapter.HeaderFooterAdapter;

public class BaseGridRecyclerView extends RecyclerView {
    
    protected GridLayoutManager layoutManager;
    protected int spanCount;
    
    public BaseGridRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Runs from the constructor, so an override sees subclass fields before they are initialized.
     * An override must call super first to get layoutManager.
     */
    protected void initLayout(int spanCount){
        this.spanCount = spanCount;
        setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        setLayoutManager(layoutManager);
        setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        if (adapter instanceof HeaderFooterAdapter) {
            final HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) adapter;
            // Assumes the current layout manager is still a GridLayoutManager; replacing it with
            // another kind makes this cast throw. Setting a different adapter later leaves this
            // lookup in place.
            final GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
            // header and footer rows take the full span
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeader = headerFooterAdapter.isHeaderPosition(position);
                    boolean isFooter = headerFooterAdapter.isFooterPosition(position);
                    // Ordinary items take one span, so with spanCount 2 two items share a line.
                    return isHeader || isFooter ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setOrientation(int orientation){
        layoutManager.setOrientation(orientation);
    }

    public BaseGridRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BaseGridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs == null) {
            initLayout(2);
        }else{
            // Read by name from the app namespace; a layout without the attribute gets 2.
            int spandcount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto",
                    "spanCount", 2);
            initLayout(spandcount);
        }
    }
}
