/*
 * Shows one material list, whose kind comes from the "type" argument, and leaves loading and
 * paging to a FodderPresenter. onCreate reads the type and builds a FodderListPresenter unless one
 * is already set. onViewCreated wires the views and shows the loading state, and
 * onActivityCreated, which Android calls after the view exists, starts the presenter. Pull-up
 * calls loadMore, while pull-down and the reload button call refresh. The presenter drives the
 * screen through the FodderListView methods (adapter, loading states, refresh end, pull mode), and
 * onDestroy destroys it.
 */
package com.fenvovan.videoclips.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.adapter.HeaderFooterAdapter;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerView;
import com.fenvovan.controller.FodderListPresenter;
import com.fenvovan.controller.FodderListView;
import com.fenvovan.controller.FodderPresenter;
import com.fenvovan.fragments.BaseFragment;
import com.utils.RecyclerHelper;

/**
 * 素材选择
 */
public class FodderChoiceFragment extends BaseFragment implements HeaderFooterAdapter.OnItemClickListener,
        FodderListView, PullToRefreshBase.OnRefreshListener2<RecyclerView>,
        LoadingLayout.ReloadCallBack {


    private LoadingLayout loadingLayout;
    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView refreshView;

    private FodderPresenter presenter;
    private int type;


    /**
     * Stores flag under "type", the key onCreate reads back.
     */
    public static FodderChoiceFragment newInstance(int flag) {
        FodderChoiceFragment fragment = new FodderChoiceFragment();
        Bundle args = new Bundle();
        args.putInt("type", flag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 点击重加载按钮
     */
    @Override
    public void onReload() {
        // Guards against a reload before the presenter exists; the same null checks protect the
        // pull callbacks.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * 下拉加载
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Called by the presenter once it has built its adapter; recyclerView must already be set
        // by onViewCreated.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void finishRefresh() {
        refreshView.onRefreshComplete();
    }

    @Override
    public void stopLoading() {
        loadingLayout.showContent();
    }

    @Override
    public void empty() {
        loadingLayout.showEmpty();
    }

    @Override
    public void showFailure() {
        loadingLayout.showFailure();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Without arguments getArguments returns null and the call throws; the catch leaves
            // type at its default 0.
            type = getArguments().getInt("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps a presenter already supplied through onResult instead of replacing it.
        if (presenter == null) {
            presenter = new FodderListPresenter(getActivity(), this, type);
        }
    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_fodder_choice, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.setOnReloadCallBack(this);
        // The loading state stays until the presenter calls stopLoading, empty or showFailure.
        loadingLayout.showLoading();
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.mRefreshView);
        // Starts with only pull-up for more; the presenter can change this later through setMode.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        // The presenter reaches this list through getRecyclerView.
        RecyclerHelper.setupLinearVertical(recyclerView);
    }

    /**
     * Takes the presenter that drives this list.
     */
    @Override
    public void onResult(FodderPresenter presenter) {
        // Replaces the instance that reload, the pull callbacks and onDestroy use.
        this.presenter = presenter;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        refreshView.setMode(mode);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if (presenter != null) {
            presenter.loadMore();
        }
    }


}
