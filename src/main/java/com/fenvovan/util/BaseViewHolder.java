/*
 * Base RecyclerView holder that gives subclasses view lookup and resource helpers resolved through
 * the item view's context. Subclasses fill in their row in bind(position).
 */
package com.fenvovan.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View v) {
        super(v);
    }

    protected Context getContext() {
        View v = itemView;
        return v == null ? null : v.getContext();
    }

    protected <T extends View> T findItemView(int id) {
        // Unchecked cast: the type the caller expects must match the view that is found, or a
        // ClassCastException appears where the result is assigned.
        return (T)itemView.findViewById(id);
    }

    protected int getColor(int color) {
        return getContext().getResources().getColor(color);
    }

    public String getString(int id) {
        return getContext().getResources().getString(id);
    }

    protected String getFormattedString(int id ,Object...args) {
        return getContext().getResources().getString(id, args);
    }

    public abstract void bind(int position);
}
