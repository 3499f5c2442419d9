/*
 * Builds and drives a pull-to-refresh feed of friend dynamics inside a fragment. initView wires
 * the refresh layout and RecyclerView, picks a presenter, gives it a loader and a FeedAdapter, and
 * then runs the first refresh. scrollToTopAndRefresh and release act on the objects made there,
 * and they skip work when initView has not run. setDataView only has an effect if it is called
 * before initView, which reads dataView once to choose the presenter.
 */
package com.fenvovan.controller;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.adapter.FeedAdapter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.PtrPresenter;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.component.ultraptr.mvc.PtrView;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.model.source.TypeFilteredLoader;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.widget.LoadMoreFooter;

public class FriendDynamicController extends EventBusHolder {

    private BaseFragment fragment;

    /**
     * Package-visible so that NoFeedEmptyView can load its empty-state picture through the
     * controller.
     */
    Resources resources;
    private FeedAdapter adapter;
    private PtrView dataView;
    private PtrPresenter presenter;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    public FriendDynamicController(BaseFragment fragment) {
        this.fragment = fragment;
        this.resources = fragment.getResources();
    }

    /**
     * The null checks let this run before initView without failing.
     */
    public void release() {
        if (this.adapter != null) {
            this.adapter.stopPlayerService();
        }
        if (presenter != null) {
            this.presenter.release();
        }
    }

    public void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (presenter != null) {
            presenter.refresh();
        }
    }

    public void setDataView(PtrView dataView) {
        this.dataView = dataView;
    }

    public void initView(View rootView, boolean draggable) {
        refreshLayout = RefreshLayoutHelper.setupRefreshLayout(rootView, fragment.getContext());
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setDraggable(draggable);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        LinearLayoutManagerEx linearLayoutManager = new LinearLayoutManagerEx(AppApplication.getInstance());
        recyclerView.addItemDecoration(new DividerItemDecoration(fragment.getContext(), R.drawable.divider_line_drawable2));
        recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView = recyclerView;

        // With an external PtrView, the presenter binds to that view; otherwise PtrPresenterImpl
        // binds to the refresh layout set up above. Both get a NoFeedEmptyView for the empty state
        // and a LoadMoreFooter.
        presenter = dataView != null ? new PtrPresenter<>(this.dataView, new NoFeedEmptyView(this), new LoadMoreFooter())
                : new PtrPresenterImpl<>(this.refreshLayout, new NoFeedEmptyView(this), new LoadMoreFooter());

        this.presenter.setDataSource(new TypeFilteredLoader("http://api.service.example/?param=", "user.getFriendDynamic"));
        // The adapter is created without data and handed to the presenter before the first
        // refresh.
        this.adapter = new FeedAdapter(null, fragment.getActivity());

        this.presenter.setAdapter(adapter);
        this.presenter.refresh();
    }
}
