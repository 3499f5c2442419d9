/*
 * Base for screens that list users with pull-to-refresh and load-more. initContent calls
 * parseArguments and then initList, which sets up the RecyclerView, builds a PtrPresenterImpl with
 * a load-more footer, and gives it a UserListLoader built from getRequestParam. initList then lets
 * the subclass create the adapter, attaches a ContactSearchController, sets the title and turns
 * pulling off. releaseResources releases the presenter.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.ContactListAdapter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.PtrPresenter;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.controller.ContactSearchController;
import com.fenvovan.model.UserSortItem;
import com.fenvovan.model.source.UserListLoader;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.widget.LoadMoreFooter;

import java.util.List;

/**
 * 包含下拉刷新和上拉加载的基页面
 */

public abstract class BaseRefreshActivity extends BaseActivity {

    private PtrClassicFrameLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected ContactListAdapter adapter;
    /**
     * Null until initList runs, which is why releaseResources checks it.
     */
    private PtrPresenter<List<UserSortItem>> presenter;

    /**
     * 获取标题
     * @return
     */
    protected abstract String getTitleText();

    /**
     * 初始化Adapter
     */
    protected abstract void initAdapter();

    /**
     * 解析传入的参数
     */
    protected abstract void parseArguments(Bundle savedInstanceState);

    /**
     * 返回列表请求的参数
     * @return
     */
    public abstract String getRequestParam();

    public abstract boolean onSearchAction(TextView v, Button clearAction);

    /**
     * Order matters. getRequestParam is read here, after parseArguments. initAdapter must set
     * adapter before setAdapter, and the search controller is attached only when adapter is
     * non-null.
     */
    protected void initList(){
        // Nothing here calls setContentView, so a layout containing list, box_search and
        // action_title must already be set when initList runs, for example in parseArguments.
        refreshLayout = RefreshLayoutHelper.setupRefreshLayout(this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManagerEx lm = new LinearLayoutManagerEx(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
        recyclerView.setLayoutManager(lm);
        LoadMoreFooter footer = new LoadMoreFooter();
        presenter = new PtrPresenterImpl<>(refreshLayout, new SearchActionHandler(this),footer);
        // getRequestParam is called only once, here, so the value must be ready after
        // parseArguments.
        UserListLoader dataSource = new UserListLoader("https://api.songhall.example/?param=", getRequestParam(), true);
        presenter.setDataSource(dataSource);
        initAdapter();
        if(adapter != null){
            new ContactSearchController(this, adapter, findViewById(R.id.box_search))
                    .setListener(new BaseRefreshEmptyListener(this));
        }
        // The adapter is passed to the presenter even when initAdapter left it null; only the
        // search controller depends on the null check.
        presenter.setAdapter(adapter);
        findTextView(R.id.action_title).setText(getTitleText());
        // Pulling is switched off after setup, so the list does not refresh by a pull gesture
        // unless a subclass enables it.
        refreshLayout.setEnabled(false);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        parseArguments(savedInstanceState);
        initList();
    }

    @Override
    protected void releaseResources() {
        // The null check covers a screen destroyed before initList ran.
        super.releaseResources();
        if(presenter != null){
            presenter.release();
        }
    }

}
