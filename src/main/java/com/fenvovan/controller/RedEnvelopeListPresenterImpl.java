/*
 * Presenter that wraps the given records in a RedEnvelopeRecordAdapter on start. It sets the
 * view's list view as the adapter header, then hands the adapter to the view.
 */
package com.fenvovan.controller;

import com.fenvovan.adapter.RedEnvelopeRecordAdapter;
import com.fenvovan.model.gson.RedEnvelopesRecordInfo;

import java.util.List;

/**
 * A default implementation of {@link RedEnvelopeListPresenter}.
 */
public class RedEnvelopeListPresenterImpl implements RedEnvelopeListPresenter {
    private List<RedEnvelopesRecordInfo> records;
    private RedEnvelopeListView view;
    private RedEnvelopeRecordAdapter adapter;

    public RedEnvelopeListPresenterImpl(RedEnvelopeListView view,
                                        List<RedEnvelopesRecordInfo> records) {
        this.view = view;
        this.records = records;
    }

    @Override
    public void start() {
        // Each start builds a new adapter over the same records list.
        adapter = new RedEnvelopeRecordAdapter(records);
        // With a null view the adapter is still created but never shown.
        if (view != null) {
            adapter.setHeaderView(view.getListView());
            view.setAdapter(adapter);
        }
    }

    @Override
    public void destroy() {
        // Nothing is held beyond the adapter and the view.
    }
}
