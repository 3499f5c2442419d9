package com.fenvovan.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.utils.ValueCallback;

/**
 * The definition of a view to display red envelopes sent by a user.
 */
public interface RedEnvelopeListView extends ValueCallback<RedEnvelopeListPresenter> {
    /**
     * Sets an adapter for the red envelope list.
     */
    void setAdapter(RecyclerView.Adapter adapter);

    /**
     * Gets the view of the red envelope list.
     */
    View getListView();
}
