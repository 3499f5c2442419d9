/*
 * Base RecyclerView adapter with a helper that inflates an item layout without a parent, plus
 * pause and resume calls for Glide. Glide is taken at application scope, so these calls affect
 * only the application-level request manager, not requests started from an activity or fragment.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvovan.AppApplication;

public abstract class GlideRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public View inflateItem(Context context, int layoutRes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root, the layout's layout_* attributes are not applied, and the view has no
        // layout params until its parent assigns some.
        return inflater.inflate(layoutRes, null);
    }

    public void pauseImages() {
        com.bumptech.glide.Glide.with(AppApplication.getInstance()).pauseRequests();
    }

    public void resumeImages() {
        com.bumptech.glide.Glide.with(AppApplication.getInstance()).resumeRequests();
    }
}
