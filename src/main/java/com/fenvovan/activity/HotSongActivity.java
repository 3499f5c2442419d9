/*
 * Hottest songs screen: a pull-to-refresh RecyclerView paged by a PtrPresenterImpl that is fed by
 * a SongListLoader, with a TabSongListAdapter for rows and a DownloadStateListener tracking
 * download state in the list. initContent reads the caller's type, builds the views, then
 * registers the listener; releaseResources unregisters and releases all three.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.adapter.TabSongListAdapter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;
import com.fenvovan.component.ultraptr.mvc.PtrPresenterImpl;
import com.fenvovan.model.source.SongListLoader;
import com.fenvovan.util.DownloadStateListener;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.widget.LoadMoreFooter;
import com.fenvovan.widget.LoadStatusView;

// 歌曲列表
public class HotSongActivity extends BaseActivity {

    private PtrClassicFrameLayout progressLayout;
    RecyclerView recyclerView;

    private TabSongListAdapter adapter;
    private DownloadStateListener loadHelper;

    PtrPresenterImpl controller;
    /**
     * From the "key_from_type" extra, 0 when missing; it must be set before checkUserState builds
     * the adapter.
     */
    private int fromType;
    /**
     * Builds the list, presenter and adapter; the adapter gets fromType both as is and as the flag
     * fromType == 0.
     */
    private void checkUserState() {
        findTextView(R.id.action_title).setText(R.string.hottest_songs);
        progressLayout = RefreshLayoutHelper.setupRefreshLayout(this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManagerEx lm = new LinearLayoutManagerEx(AppApplication.getInstance());
        DividerItemDecoration decoration = new DividerItemDecoration(this, R.drawable.divider_line_drawable);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(lm);
        LoadStatusView loadStatusView = new LoadStatusView();
        LoadMoreFooter loadMoreFooter = new LoadMoreFooter();
        controller = new PtrPresenterImpl<>(progressLayout, loadStatusView, loadMoreFooter);
        controller.setDataSource(new SongListLoader("http://api.songservice.example/?param=", "melody._hot"));
        adapter = new TabSongListAdapter(this, false, fromType == 0 , fromType, false);
        adapter.setItemClickListener(new HotSongTipClickListener(this));
        controller.setAdapter(adapter);

        // Tapping the title bar runs HotSongScrollTopClick.
        findViewById(R.id.title_bar).setOnClickListener(new HotSongScrollTopClick(this));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Each part is checked for null so release skips anything that was never created.
        if(loadHelper != null) {
            loadHelper.unregister();
        }
        if(adapter != null) {
            adapter.release();
        }
        if(controller != null) {
            controller.release();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_hot_song);
        Intent intent = getIntent();
        if(intent != null){
            fromType = intent.getIntExtra("key_from_type", 0);
        }
        checkUserState();
        // Must follow checkUserState, which sets the recyclerView and adapter this listener is
        // given.
        loadHelper = new DownloadStateListener(recyclerView, false);
        loadHelper.setAdapter(adapter);
        loadHelper.register();
    }

}
