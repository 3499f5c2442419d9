package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the app's RecyclerView adapters; subclasses supply their own holders, rows and data.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
