package com.fenvovan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the app's RecyclerView adapters; subclasses supply their own holders, rows and data.
 * Being a GlideRecyclerAdapter, its lists can pause image loading while flung (RecyclerHelper).
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends GlideRecyclerAdapter<VH> {

    /**
     * Inflates a row or header layout, unattached; the layout's own width and height are kept.
     */
    protected View inflateView(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }
}
