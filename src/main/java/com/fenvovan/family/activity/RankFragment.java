/*
 * Abstract base for ranking pages. onViewCreated binds the loading layout and a seven-span grid,
 * runs the subclass's initViews, shows loading and calls loadData. Subclasses supply loadData and
 * initViews, and may override the header, footer and empty layout ids, the view holder factory and
 * the adapter. The show helpers switch the loading layout's state and do nothing while it is still
 * null.
 */
package com.fenvovan.family.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.family.adapter.BaseRankAdapter;
import com.fenvovan.family.views.TipContentView;
import com.fenvovan.fragments.BaseFragment;
import com.fenvovan.util.BaseViewHolder;
import com.utils.RecyclerHelper;

public abstract class RankFragment<T> extends BaseFragment implements TipContentView.OnTipButtonClickListener, LoadingLayout.ReloadCallBack {
    protected LoadingLayout loadingLayout;
    protected RecyclerView recyclerView;
    protected BaseRankAdapter<T> adapter;

    private final int spanCount = 7;

    /**
     * Returned by the three layout id getters unless a subclass overrides them.
     */
    protected final int noValue = -1;

    /**
     * Default adapter; RankAdapterDelegate receives this fragment.
     */
    protected BaseRankAdapter<T> createAdapter() {
        return new RankAdapterDelegate(this);
    }

    protected int getHeaderResId() {
        return noValue;
    }

    protected int getFooterResId() {
        return noValue;
    }

    protected int getEmptyResId() {
        return noValue;
    }

    /**
     * Returns null here; FamilyRankFragment overrides it to build its holders.
     */
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType, int resId) {
        return null;
    }

    protected void showError() {
        // Reads through getLoadingLayout, so a subclass can supply a different layout; before
        // onViewCreated it is null and nothing happens.
        LoadingLayout loadingLayout = getLoadingLayout();
        if (loadingLayout != null) {
            loadingLayout.showFailure();
        }
    }

    protected LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    protected void showContent() {
        LoadingLayout loadingLayout = getLoadingLayout();
        if (loadingLayout != null) {
            loadingLayout.showContent();
        }
    }

    protected void empty() {
        LoadingLayout loadingLayout = getLoadingLayout();
        if (loadingLayout != null) {
            loadingLayout.showEmpty();
        }
    }

    protected void showLoading() {
        LoadingLayout loadingLayout = getLoadingLayout();
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_family_rank, container, false);
    }

    @Override
    public void onTipButtonClick(View v) {
        // The tip button shows the loading state before reloading.
        showLoading();
        loadData();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.setOnReloadCallBack(this);
        recyclerView = (RecyclerView)view.findViewById(R.id.list);
        RecyclerHelper.setupGrid(recyclerView, spanCount);
        GridLayoutManager layoutManager = (GridLayoutManager) RecyclerHelper.getLayoutManager(recyclerView);
        // HeaderFooterRankSpanSizeLookup receives this fragment.
        layoutManager.setSpanSizeLookup(new HeaderFooterRankSpanSizeLookup(this));
        initViews(view, savedInstanceState);
        showLoading();
        loadData();
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();
    protected abstract void initViews(View view, @Nullable Bundle savedInstanceState);
}
