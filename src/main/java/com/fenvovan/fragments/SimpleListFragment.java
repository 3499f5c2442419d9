/*
 * Provides a pull-to-refresh RecyclerView list whose subclasses supply the item layout, the item
 * binding and a data source. onLazyViewCreated reads the flags written by newArguments, then
 * builds a ListHolder that connects the refresh layout, a PtrPresenterImpl and the data source.
 * bindHolder then adds the layout manager and the adapter. ListAdapter2 passes every bind back to
 * the fragment's bindItem, and the presenter is released in onFragmentDestroyView.
 */
package com.fenvovan.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.DataSource;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.widget.LoadMoreFooter;
import com.fenvovan.widget.LoadStatusView;

import java.util.List;

public abstract class SimpleListFragment<BEAN> extends BaseLazyFragment {
    private boolean autoLoadData = true;
    private boolean pullToRefresh = true;
    /**
     * Null until onLazyViewCreated runs; refresh and setListBackground check for this.
     */
    protected ListHolder listHolder;
    public ListAdapter2 adapter;
    private boolean autoLoadMore = true;

    public class ListHolder<BEAN> {
        PtrPresenterImpl<List<BEAN>> pager;
        PtrClassicFrameLayout refreshLayout;
        private RecyclerView recyclerView;
        /**
         * Reads the fragment's pullToRefresh, autoLoadMore and emptyTips, so these must be set
         * from the arguments before construction, as onLazyViewCreated does.
         */
        public ListHolder(View root, DataSource<List<BEAN>> dataSource, boolean autoLoadData, boolean useDefaultFooter){
            refreshLayout = (PtrClassicFrameLayout) root.findViewById(R.id.simple_pull_refresh_view);
            refreshLayout.setKeepHeaderWhenRefresh(true);
            refreshLayout.setDraggable(pullToRefresh);
            RefreshLayoutHelper.setupRefreshLayout(refreshLayout, root.getContext(), false);
            // The load-more footer exists only when autoLoadMore is true; otherwise null is
            // passed.
            pager = new PtrPresenterImpl<>(refreshLayout,
                    new LoadStatusView(emptyTips),
                    autoLoadMore?new LoadMoreFooter(false):null
                    );
            pager.setDataSource(dataSource);
            pager.setAutoLoadMore(autoLoadMore);
            if (autoLoadData){
                // Posting delays the first load by 50 ms, and at least until the current call
                // returns, so bindHolder has set the adapter before any data arrives.
                refreshLayout.postDelayed(new SimpleListRefreshTask(this, SimpleListFragment.this, useDefaultFooter), 50);
            }
            recyclerView = (RecyclerView) root.findViewById(R.id.simple_rcy_list);
        }
        public void reloadData(){
            pager.refresh();
        }
        public void loadMoreData(){
            pager.loadMore();
        }
        public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            recyclerView.setLayoutManager(layoutManager);
        }

        /**
         * The adapter goes to the presenter rather than directly to recyclerView.
         */
        public void setAdapter(SimpleListFragment<BEAN>.ListAdapter2 adapter){
            pager.setAdapter(adapter);
        }
        public void addDecoration(RecyclerView.ItemDecoration decoration){
            recyclerView.addItemDecoration(decoration);
        }

        public void setBackground(int color){
            refreshLayout.setBackgroundColor(color);
        }
        public void destroy(){
            pager.release();
        }
    }
    /**
     * Called by ListAdapter2 for every row.
     */
    protected abstract void bindItem(BaseListAdapter<BEAN>.ItemHolder holder, BEAN item, int position, int viewType);

    /**
     * Override this to supply a different adapter; bindHolder calls it once each time the view is
     * created.
     */
    protected ListAdapter2 createAdapter(){ //子类继承该方法
        return new ListAdapter2(this);
    }
    public class ListAdapter2 extends BaseListAdapter<BEAN> {
        public ListAdapter2(Fragment fragment){
            super(fragment);
        }

        @Override
        public void bindItem(BaseListAdapter<BEAN>.ItemHolder holder, BEAN item, int index, int viewType) {
            SimpleListFragment.this.bindItem(holder, item, index, viewType);
        }

        @Override
        public int getItemLayout(int viewType) {
            // viewType is ignored, so every row uses the single layout from getItemLayoutRes.
            return getItemLayoutRes();
        }
    }

    protected abstract int getItemLayoutRes();

    @Override
    protected void onFragmentDestroyView() {
        // Releases the presenter built in onLazyViewCreated.
        listHolder.destroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getDefaultLayoutRes(), container, false);
    }

    protected abstract DataSource<List<BEAN>> createDataSource();

    protected int getDefaultLayoutRes(){
        return R.layout.fragment_simple_list;
    }
    /**
     * Does nothing before the list exists.
     */
    protected void refresh(){
        if (null!=listHolder){
            listHolder.reloadData();
        }
    }

    /**
     * Colors both the root view and the refresh layout, each only when it is present.
     */
    protected void setListBackground(int color) {
        View root = getView();
        if (root!=null){
            root.setBackgroundColor(color);
        }
        if (listHolder!=null){
            listHolder.setBackground(color);
        }
    }
    /**
     * Shown by LoadStatusView; null when the argument is absent.
     */
    private String emptyTips;
    /**
     * These keys must match the ones read in onLazyViewCreated; autoAttach goes to
     * BaseLazyFragment.createArguments.
     */
    public static Bundle newArguments(boolean autoLoadData, boolean autoLoadMore, boolean pullToRefresh, boolean autoAttach, String emptyTips){
        Bundle args = BaseLazyFragment.createArguments(autoAttach);
        args.putBoolean("AUTO_LOAD_DATA", autoLoadData);
        args.putBoolean("AUTO_LOAD_MORE", autoLoadMore);
        args.putBoolean("PULL_TO_REFRESH", pullToRefresh);
        args.putString("EMPTY_TIPS", emptyTips);
        return args;
    }
    /**
     * The result becomes ListHolder's useDefaultFooter and is passed on to SimpleListRefreshTask.
     */
    protected boolean shouldShowPlaceholder(){
        return false;
    }

    @Override
    protected void onLazyViewCreated(View root, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Each flag defaults to true, and emptyTips to null, when a key or the whole Bundle is
        // missing.
        if (args!=null){
            autoLoadData = args.getBoolean("AUTO_LOAD_DATA", true);
            pullToRefresh = args.getBoolean("PULL_TO_REFRESH", true);
            emptyTips = args.getString("EMPTY_TIPS",null);
            autoLoadMore = args.getBoolean("AUTO_LOAD_MORE", true);
        }
        listHolder = new ListHolder<>(root, createDataSource(), autoLoadData, shouldShowPlaceholder());
        bindHolder(listHolder);
    }
    //设置layoutmanger和adapter
    protected void bindHolder(ListHolder holder){
        holder.setLayoutManager(createLayoutManager(getContext()));
        adapter = createAdapter();
        holder.setAdapter(adapter);
    }
    protected RecyclerView.LayoutManager createLayoutManager(Context context){
        return new LinearLayoutManagerEx(context);
    }
}
