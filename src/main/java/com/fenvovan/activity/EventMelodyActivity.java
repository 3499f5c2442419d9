/*
 * Shows a pull-to-refresh list of hot songs. PtrPresenterImpl links the refresh layout, a
 * load-status view and a load-more footer to a SongLoader source, and feeds a TabSongListAdapter
 * that has a header view. A DownloadStateListener watches the same RecyclerView and adapter.
 * releaseResources unregisters the listener and releases the adapter and the presenter.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.model.source.SongLoader;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.widget.LoadMoreFooter;
import com.fenvovan.widget.LoadStatusView;

public class EventMelodyActivity extends BaseActivity {
	private PtrClassicFrameLayout refreshLayout;
	private RecyclerView recyclerView;
    private TabSongListAdapter adapter;
	private PtrPresenterImpl presenter;
    private DownloadStateListener downloadListener;

	private void initViews() {
        findTextView(R.id.action_title).setText(R.string.hottest_songs);
        refreshLayout = RefreshLayoutHelper.setupRefreshLayout(this);
		recyclerView = (RecyclerView) findViewById(R.id.list);
		// The layout manager is built with the application context, not with this activity.
		LinearLayoutManagerEx linearLayoutManager = new LinearLayoutManagerEx(AppApplication.getInstance());
		recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
		recyclerView.setLayoutManager(linearLayoutManager);
		LoadStatusView loadStatusView = new LoadStatusView();
		LoadMoreFooter loadMoreFooter = new LoadMoreFooter();
		presenter = new PtrPresenterImpl(refreshLayout, loadStatusView, loadMoreFooter);
		presenter.setDataSource(new SongLoader("http://api.karaoke.example/?param=", "melody._hot"));
		adapter = new TabSongListAdapter(this, false);
		presenter.setAdapter(adapter);
		View headerView = LayoutInflater.from(this).inflate(R.layout.header_event_melody, null);
		// The header is set after the adapter is handed to the presenter, and it becomes the
		// list's top row.
		adapter.setHeaderView(headerView);
	}

	private void initDownloadListener() {
		downloadListener = new DownloadStateListener(recyclerView, false);
		downloadListener.setAdapter(adapter);
		downloadListener.register();
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		// The shared activity_nearby layout must hold the list view and the refresh layout used by
		// initViews.
		setContentView(R.layout.activity_nearby);
		initViews();
		// This runs after initViews because the listener needs the RecyclerView and the adapter
		// created there.
		initDownloadListener();
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		// Each release is guarded by a null check, so teardown works even if setup did not create
		// that object.
		if (downloadListener != null) {
			downloadListener.unregister();
		}
		if (adapter != null) {
			adapter.release();
		}
		if (presenter != null) {
			presenter.release();
		}
	}
}
