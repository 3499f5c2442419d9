/*
 * Base for fragments that show one vertical list inside a pull-to-refresh frame. onCreateView
 * inflates the shared layout and gives the RecyclerView a LinearLayoutManagerEx and a divider. It
 * then configures the refresh frame, queues a BaseRvRefreshRunnable and hands the frame to the
 * subclass hook.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.util.RefreshLayoutHelper;

public abstract class BaseRvFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    PtrClassicFrameLayout refreshView;

    /**
     * Override to change the divider. A new instance is added for each created view.
     */
    protected DividerItemDecoration createDividerDecoration() {
        return new DividerItemDecoration(getContext(), R.drawable.divider_line_drawable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_pull_recylerview, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManagerEx(getContext().getApplicationContext()));
        recyclerView.addItemDecoration(createDividerDecoration());
        refreshView = (PtrClassicFrameLayout) rootView.findViewById(R.id.recom_pull_refresh_view);
        RefreshLayoutHelper.setupRefreshLayout(refreshView, getContext(), false);
        // The runnable goes on the frame's UI-thread queue and runs at least 500 ms later, so it
        // starts only after this method has returned and onRefreshViewCreated has finished.
        refreshView.postDelayed(new BaseRvRefreshRunnable(this), 500l);
        onRefreshViewCreated(refreshView);
        return rootView;
    }

    /**
     * Called at the end of onCreateView, once recyclerView and refreshView are set, so subclasses
     * can attach adapters and listeners here.
     */
    protected abstract void onRefreshViewCreated(PtrClassicFrameLayout refreshLayout);
}
