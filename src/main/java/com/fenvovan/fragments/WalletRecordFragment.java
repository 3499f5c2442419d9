/*
 * Shows a wallet record list for one record type, with more rows loaded on pull-up. An
 * ExpendPresenterImpl does the loading and this fragment serves as its view. onCreate reads the
 * type and builds the presenter unless onResult already supplied one; onCreateView injects the
 * list and loading layout, onViewCreated configures them, onActivityCreated starts the presenter
 * and onDestroy destroys it. The presenter calls back through the ExpendView methods to set the
 * adapter, switch the loading layout, end the pull gesture and post new balances.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.component.LoadingLayout;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.component.pulltorefresh.PullToRefreshRecyclerView;
import com.fenvovan.controller.ExpendPresenter;
import com.fenvovan.controller.ExpendPresenterImpl;
import com.fenvovan.controller.ExpendView;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.util.EventPoster;
import com.utils.RecyclerHelper;
import com.utils.ViewInject;
import com.utils.ViewInjector;

public class WalletRecordFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<RecyclerView>, LoadingLayout.ReloadCallBack, ExpendView{

    /**
     * ViewInjector fills this in onCreateView, so it is null before the view exists.
     */
    @ViewInject(id = R.id.list)
    private PullToRefreshRecyclerView mRefreshView;
    /**
     * The RecyclerView inside mRefreshView, cached in onViewCreated for setAdapter.
     */
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.loading_layout)
    private LoadingLayout mLoadingLayout;

    private ExpendPresenterImpl presenter;
    /**
     * Record type from the arguments; it is 3 when the key is missing.
     */
    private int type;

    /**
     * At most one loading dialog is held, because setLoadingVisible dismisses the old one first.
     */
    private AlertLoadingDialog loadingDialog;

    public static WalletRecordFragment newInstance(int type){
        WalletRecordFragment fragment = new WalletRecordFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onReload() {
        // Shows the loading state before asking the presenter to reload; does nothing if there is
        // no presenter.
        if(presenter!=null) {
            setLoading(true);
            presenter.reload();
        }
    }

    public void refresh(){
        if(presenter!=null){
            setLoading(true);
            presenter.refresh();
        }
    }

    @Override
    public void updateBeans(int beans, int point) {
        // Passes the bean and point balances reported by the presenter on to the rest of the app.
        EventPoster.updateUserBalance(beans, point);
    }

    @Override
    public void finishLoading() {
        mRefreshView.onRefreshComplete();
    }

    @Override
    public void empty() {
        mLoadingLayout.showEmpty();
    }

    @Override
    public void showLoadError() {
        mLoadingLayout.showFailure();
    }

    @Override
    public void setLoading(boolean loading){
        if (loading){
            mLoadingLayout.showLoading();
        }else {
            mLoadingLayout.showContent();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the presenter after onViewCreated has set up the list and loading layout that the
        // ExpendView callbacks use.
        if (presenter != null)
            presenter.start();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, getArguments returns null; the exception is caught and type keeps its
        // field default of 0, not 3.
        try {
            type = getArguments().getInt("type", 3);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Creates the presenter only once. A presenter passed in through onResult is kept.
        if (presenter == null)
            presenter = new ExpendPresenterImpl(getContext(), type, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_wallet_record, container, false);
        // Injection must run before onViewCreated, which uses mRefreshView and mLoadingLayout.
        ViewInjector.injectViewsToSuperclass(this, view, this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.destroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        if(presenter!=null) {
            presenter.loadMore();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshView.setOnRefreshListener(this);
        // PULL_FROM_END turns on only the pull-up gesture, which leads to loadMore; the presenter
        // can change this through setMode.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        this.recyclerView = mRefreshView.getRefreshableView();
        RecyclerHelper.setupLinearWithDivider(this.recyclerView,R.drawable.divider_line_drawable);

        // The list starts in the loading state until the presenter reports content, empty or
        // failure; the reload callback lets the failure view retry through onReload.
        mLoadingLayout.showLoading();
        mLoadingLayout.setOnReloadCallBack(this);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(visible) {
            loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.loading), true);
            loadingDialog.show(getChildManager(), null);
        }
    }

    @Override
    public void onResult(ExpendPresenter p) {
        // The cast requires an ExpendPresenterImpl; if this runs before onCreate, onCreate keeps
        // this presenter instead of building one.
        this.presenter = (ExpendPresenterImpl) p;
    }

    @Override
    public void setMode(PullToRefreshBase.Mode mode) {
        mRefreshView.setMode(mode);
    }

}
